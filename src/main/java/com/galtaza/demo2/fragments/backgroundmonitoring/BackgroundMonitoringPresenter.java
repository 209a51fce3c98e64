/*
 * Presenter that subscribes through EventBus to events of any type and ignores them.
 */
package com.galtaza.demo2.fragments.backgroundmonitoring;

import com.android.appkit.presenter.EventListeningPresenter;

import org.greenrobot.eventbus.Subscribe;

public class BackgroundMonitoringPresenter extends EventListeningPresenter<BackgroundMonitoringView> {

    public BackgroundMonitoringPresenter() {
    }

    @Subscribe
    public void onEvent(Object event) {
    }

}
