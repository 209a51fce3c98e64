/*
 * Moves the gateway flow from the instruction screen to discovery. It saves the gateway sub-type
 * and then posts the discovery event with the device type.
 */
package com.tuya.smart.android.demo.config;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTyGwDiscoveryEvent;
import com.galtaza.demo2.persistances.SetupCameraPreferences;

import org.greenrobot.eventbus.Subscribe;

public class TyGwPairingInstructionPresenter extends
        EventListeningPresenter<TyGwPairingInstructionView> {

    public void gotoSearchDevices(int deviceType) {
        // The flow's sub-type (37: gateway), as the failure screen's retry reads it.
        new SetupCameraPreferences().putDeviceSubType(37);
        post(new ShowTyGwDiscoveryEvent(deviceType));
    }

    /**
     * An empty subscriber: this presenter reacts to no events.
     */
    @Subscribe
    public void onEvent(Object event) {
    }
}
