/*
 * Turns the continue press into a ShowPairingInstructionEvent carrying the device type, sent
 * through the base presenter's post; its catch-all subscriber takes no action.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowPairingInstructionEvent;

import org.greenrobot.eventbus.Subscribe;

public class CherishBatteryInstructionPresenter extends EventListeningPresenter<CherishBatteryInstructionView> {
    void showPairingInstruction(int deviceType) {
        post(new ShowPairingInstructionEvent(deviceType));
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
