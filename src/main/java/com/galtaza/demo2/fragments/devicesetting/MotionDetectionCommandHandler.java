/*
 * Callback for a motion detection source change. Both callbacks clear the fragment's
 * motionSourceLoading flag, log, and post a failure or response runnable to the fragment's
 * uiHandler. The requested motionSource is kept so the response runnable can commit it as the
 * fragment's motionMode only on confirmed success.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class MotionDetectionCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    /**
     * This is the requested source; the response runnable compares against 1 for the upgrade
     * dialog and for tracking.
     */
    final int motionSource;

    MotionDetectionCommandHandler(DeviceSettingFragment deviceSettingFragment, int motionSource) {
        this.fragment = deviceSettingFragment;
        this.motionSource = motionSource;
    }

    @Override
    public void onCommandFailed() {

        // The flag is cleared before posting, so it is already false by the time the runnable
        // runs.
        fragment.motionSourceLoading = false;
        Log.d("DeviceSettingFragment", "Set motion detection fail");
        fragment.uiHandler.post(new MotionDetectionFailureRunnable(this));
    }

    @Override
    public void onCommandResponse(String command, final String response) {
        fragment.motionSourceLoading = false;
        Log.d("DeviceSettingFragment", "Set motion detection res: " + response);
        fragment.uiHandler.post(new MotionDetectionResponseRunnable(this, response));
    }
}
