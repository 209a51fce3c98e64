package com.tuya.smart.android.demo.config;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTyGwDiscoveryEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Moves from the cable instructions to gateway discovery.
 */
public class TyGwPairingInstructionPresenter extends
        EventListeningPresenter<TyGwPairingInstructionView> {

    public void gotoSearchDevices(int deviceType) {
        // The subscriber of this event shows the next screen.
        post(new ShowTyGwDiscoveryEvent(deviceType));
    }

    @Subscribe
    public void onEvent(Object event) {
    }
}
