/*
 * Receives the result of a motion-sensitivity command. It sets fragment.motionSensitivityLoading
 * to false first, then posts either MotionSensitivityFailRunnable or
 * MotionSensitivityResponseRunnable. The requested sensitivity is kept on the handler, and the
 * reply text is passed on to be checked.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class MotionSensitivityCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    final int sensitivity;

    MotionSensitivityCommandHandler(DeviceSettingFragment fragment, int sensitivity) {
        this.fragment = fragment;
        this.sensitivity = sensitivity;
    }

    @Override
    public void onCommandFailed() {
        fragment.motionSensitivityLoading = false;

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set video bitrate fail");
        fragment.uiHandler.post(new MotionSensitivityFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String commandId, String message) {
        fragment.motionSensitivityLoading = false;

        Log.d(DeviceSettingFragment.class.getSimpleName(), "Set motion sensitive res: " + message);
        // The response runnable decides success from the message; this callback does not.
        fragment.uiHandler.post(new MotionSensitivityResponseRunnable(this, message));

    }
}
