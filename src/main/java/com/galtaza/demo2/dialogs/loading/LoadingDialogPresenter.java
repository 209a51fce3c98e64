/*
 * Adds nothing to EventListeningPresenter beyond fixing its view type to LoadingDialogView.
 */
package com.galtaza.demo2.dialogs.loading;

import com.android.appkit.presenter.EventListeningPresenter;

public class LoadingDialogPresenter extends EventListeningPresenter<LoadingDialogView> {
}
