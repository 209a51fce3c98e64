/*
 * Callback for enabling or disabling humidity detection. It logs the outcome and posts a
 * HumidityFailureRunnable or a HumidityResponseRunnable with the raw reply to the fragment's
 * uiHandler. Those runnables use enable to decide which way to revert or apply the UI.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class HumidityCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    /**
     * The value 0 means a disable request and any other value means enable; it picks both the UI
     * state and the toast text.
     */
    final int enable;

    HumidityCommandHandler(DeviceSettingFragment deviceSettingFragment, int enable) {
        this.fragment = deviceSettingFragment;
        this.enable = enable;
    }

    @Override
    public void onCommandFailed() {
        Log.d("DeviceSettingFragment", "enableHUmidityReq fail");
        fragment.uiHandler.post(new HumidityFailureRunnable(this));
    }

    @Override
    public void onCommandResponse(String command, final String response) {
        Log.d("DeviceSettingFragment", "enableHumidityReq res: " + response);
        fragment.uiHandler.post(new HumidityResponseRunnable(this, response));
    }
}
