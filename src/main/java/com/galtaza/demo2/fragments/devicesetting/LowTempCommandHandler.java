/*
 * Callback for a low temperature threshold command. It logs the outcome and posts
 * LowTempFailureRunnable on failure, or LowTemperatureResponseRunnable with the raw reply, to the
 * fragment's uiHandler. It clears no loading flag; the reply is judged by the posted runnable.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class LowTempCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    /**
     * This is the requested low threshold, kept so the posted runnable can read it through this
     * handler.
     */
    final int temperature;

    LowTempCommandHandler(DeviceSettingFragment deviceSettingFragment, int temperature) {
        this.fragment = deviceSettingFragment;
        this.temperature = temperature;
    }

    @Override
    public void onCommandFailed() {
        Log.d("DeviceSettingFragment", "setLowTempReq fail");
        fragment.uiHandler.post(new LowTempFailureRunnable(this));
    }

    @Override
    public void onCommandResponse(String command, final String response) {
        Log.d("DeviceSettingFragment", "setLowTempReq res: " + response);
        fragment.uiHandler.post(new LowTemperatureResponseRunnable(this, response));
    }
}
