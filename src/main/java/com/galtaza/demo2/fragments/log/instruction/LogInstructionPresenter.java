/*
 * Connects the event bus to the log instruction screen. It posts a show-download event after a
 * successful connection and forwards the SSID from each SetupDoConnectToCameraEvent to the
 * attached view.
 */
package com.galtaza.demo2.fragments.log.instruction;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.SetupDoConnectToCameraEvent;
import com.galtaza.demo2.events.show.ShowDownloadCameraLogEvent;

import org.greenrobot.eventbus.Subscribe;

public class LogInstructionPresenter extends EventListeningPresenter<LogInstructionView> {

    void showDownloadCameraLog(int deviceType) {
        post(new ShowDownloadCameraLogEvent(deviceType));
    }

    @Subscribe
    public void onEvent(SetupDoConnectToCameraEvent event) {
        // The event is ignored while no view is attached.
        if (view != null) {
            view.startConnectingToCameraTask(event.getSsid());
        }
    }
}
