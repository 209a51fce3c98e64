/*
 * Receives the result of a command that turns temperature detection on or off. A failure posts
 * TemperatureFailRunnable, and a response posts TemperatureResponseRunnable with the reply. The
 * runnables treat an enabledFlag of 0 as a request to turn detection off and any other value as a
 * request to turn it on.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class TemperatureCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    final int enabledFlag;

    TemperatureCommandHandler(DeviceSettingFragment fragment, int enabledFlag) {
        this.fragment = fragment;
        this.enabledFlag = enabledFlag;
    }

    /**
     * Neither callback changes a busy flag on the fragment; both only log and post.
     */
    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingFragment.class.getSimpleName(), "enableTempReq fail");
        fragment.uiHandler.post(new TemperatureFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String commandId, String message) {
        Log.d(DeviceSettingFragment.class.getSimpleName(), "enableTempReq res: " + message);
        fragment.uiHandler.post(new TemperatureResponseRunnable(this, message));
    }
}
