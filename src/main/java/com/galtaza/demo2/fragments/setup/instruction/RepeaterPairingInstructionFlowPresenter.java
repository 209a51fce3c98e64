/*
 * Presenter for the pairing-instruction screen; it creates a Handler, and its Object-typed
 * EventBus subscriber has an empty body, so events change nothing.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.os.Handler;

import com.android.appkit.presenter.EventListeningPresenter;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterPairingInstructionFlowPresenter extends EventListeningPresenter<RepeaterPairingInstructionFlowView> {
    private Handler handler;

    public RepeaterPairingInstructionFlowPresenter() {
        handler = new Handler();
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
