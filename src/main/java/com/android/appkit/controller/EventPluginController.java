/*
 * Base for controllers that post events, adding nothing to EventPostingPresenter.
 */
package com.android.appkit.controller;

import com.android.appkit.presenter.EventPostingPresenter;

public abstract class EventPluginController extends EventPostingPresenter {

}
