/*
 * Moves the sub-device flow from the instruction screen to configuration. It saves the sub-device
 * sub-type and then posts the configure event carrying the gateway id, which may be null if the
 * fragment had no arguments.
 */
package com.tuya.smart.android.demo.config;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTyConfigureGwSubDevEvent;
import com.galtaza.demo2.persistances.SetupCameraPreferences;

import org.greenrobot.eventbus.Subscribe;

public class TyGwSubDevPairingInstructionPresenter extends
        EventListeningPresenter<TyGwSubDevPairingInstructionView> {

    public void startGwSubDevConfigure(String gwDevId) {
        // The flow's sub-type (38: gateway sub-device), as the failure screen's retry reads it.
        new SetupCameraPreferences().putDeviceSubType(38);
        post(new ShowTyConfigureGwSubDevEvent(gwDevId));
    }

    /**
     * An empty subscriber: no events are handled by this presenter.
     */
    @Subscribe
    public void onEvent(Object event) {
    }
}
