/*
 * Turns model choices from the selection screen into navigation events posted through the base
 * presenter. One event targets the battery instruction screen, and another carries an integer for
 * the pairing instruction screen. Each call writes a debug log line before posting.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowCherishBatteryInstructionEvent;
import com.galtaza.demo2.events.show.ShowPairingInstructionEvent;

import org.greenrobot.eventbus.Subscribe;

public class SetupDeviceSelectionPresenter extends EventListeningPresenter<SetupDeviceSelectionView> {

    private Handler handler;

    public SetupDeviceSelectionPresenter() {
        handler = new Handler(Looper.getMainLooper());
    }

    void showCherishInstruction() {
        Log.d("Lucy", "Setup device selection, go to cherish instruction page");
        post(new ShowCherishBatteryInstructionEvent());
    }

    /**
     * The integer passes unchanged into the event; the fragment's callers pass only 1 or 5.
     */
    void showPairingInstruction(int deviceType) {
        Log.d("Lucy", "Setup device selection, go to instruction page, device type: " + deviceType);
        post(new ShowPairingInstructionEvent(deviceType));
    }


    @Subscribe
    public void onEvent(Object event) {
    }

}
