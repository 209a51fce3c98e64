/*
 * Presenter for the flow screen: its subscriber accepts any event object and reacts to none of
 * them.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.os.Handler;

import com.android.appkit.presenter.EventListeningPresenter;

import org.greenrobot.eventbus.Subscribe;

public class PuModeInstructionFlowPresenter extends EventListeningPresenter<PuModeInstructionFlowView> {

    private Handler handler = new Handler();

    @Subscribe
    public void onEvent(Object event) {
    }

}
