/*
 * Turns the continue click into a ShowTyEnterWifiEvent carrying the mode; its catch-all subscriber
 * ignores every event it receives.
 */
package com.tuya.smart.android.demo.config;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTyEnterWifiEvent;

import org.greenrobot.eventbus.Subscribe;

public class TyPairingInstructionPresenter extends EventListeningPresenter<TyPairingInstructionView> {

    public void gotoEnterWifi(int mode){
        post(new ShowTyEnterWifiEvent(mode));
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
