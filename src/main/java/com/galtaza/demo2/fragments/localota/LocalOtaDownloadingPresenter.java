/*
 * Navigation presenter for the downloading screen. Each method posts a show event: one for the
 * welcome screen, one for the download-done screen with the device type, and one for the
 * upgrade-failed screen with a downloading-failed error.
 */
package com.galtaza.demo2.fragments.localota;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowLocalOtaDownloadDoneEvent;
import com.galtaza.demo2.events.show.ShowLocalOtaUpgradeFailedEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.utils.UpgradeFailUtils;

import org.greenrobot.eventbus.Subscribe;

public class LocalOtaDownloadingPresenter extends EventListeningPresenter<LocalOtaDownloadingView>{
    /**
     * Catch-all subscriber with an empty body; any event delivered here is ignored.
     */
    @Subscribe
    public void onEvent(Object event){

    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void goToLocalOtaDownloadDone(int deviceType) {
        post(new ShowLocalOtaDownloadDoneEvent(deviceType));
    }

    public void goToLocalOtaDownloadFailed() {
        post(new ShowLocalOtaUpgradeFailedEvent(UpgradeFailUtils.getDownloadingFailedError()));
    }
}
