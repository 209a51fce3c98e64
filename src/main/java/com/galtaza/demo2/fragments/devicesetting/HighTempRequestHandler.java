/*
 * Callback for a high temperature threshold request, with the same flow as HighTempCommandHandler
 * but paired with the Request runnables. Failures post HighTempRequestFailureRunnable, and replies
 * post HighTempRequestResponseRunnable with the raw text, both on the fragment's uiHandler.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class HighTempRequestHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    /**
     * This is the requested threshold, reported to tracking on confirmed success.
     */
    final int temperature;

    HighTempRequestHandler(DeviceSettingFragment deviceSettingFragment, int temperature) {
        this.fragment = deviceSettingFragment;
        this.temperature = temperature;
    }

    @Override
    public void onCommandFailed() {
        Log.d("DeviceSettingFragment", "setHighTempReq fail");
        fragment.uiHandler.post(new HighTempRequestFailureRunnable(this));
    }

    @Override
    public void onCommandResponse(String command, final String response) {
        Log.d("DeviceSettingFragment", "setHighTempReq res: " + response);
        fragment.uiHandler.post(new HighTempRequestResponseRunnable(this, response));
    }
}
