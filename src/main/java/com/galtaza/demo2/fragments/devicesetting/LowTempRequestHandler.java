/*
 * Callback for a low temperature threshold request. It logs the outcome and posts
 * LowTempRequestFailureRunnable, or LowTempRequestResponseRunnable carrying the raw reply, to the
 * fragment's uiHandler, so the reply is judged there rather than here.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class LowTempRequestHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    /**
     * This is the requested threshold, sent to tracking when the reply confirms success.
     */
    final int temperature;

    LowTempRequestHandler(DeviceSettingFragment deviceSettingFragment, int temperature) {
        this.fragment = deviceSettingFragment;
        this.temperature = temperature;
    }


    @Override
    public void onCommandFailed() {
        Log.d("DeviceSettingFragment", "setLowTempReq fail");
        fragment.uiHandler.post(new LowTempRequestFailureRunnable(this));
    }

    @Override
    public void onCommandResponse(String command, final String response) {
        Log.d("DeviceSettingFragment", "setLowTempReq res: " + response);
        fragment.uiHandler.post(new LowTempRequestResponseRunnable(this, response));
    }
}
