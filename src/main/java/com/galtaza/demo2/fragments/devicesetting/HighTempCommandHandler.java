/*
 * Callback for a high temperature threshold command. It logs the outcome and posts either a
 * HighTempFailureRunnable or a HighTempResponseRunnable, which carries the raw reply, to the
 * fragment's uiHandler. No loading flag is cleared here; the reply is judged later by the response
 * runnable.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class HighTempCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingFragment fragment;
    /**
     * This is the requested threshold; the response runnable passes it to tracking only when the
     * device confirms.
     */
    final int temperature;

    HighTempCommandHandler(DeviceSettingFragment deviceSettingFragment, int temperature) {
        this.fragment = deviceSettingFragment;
        this.temperature = temperature;
    }

    @Override
    public void onCommandFailed() {
        Log.d("DeviceSettingFragment", "setHighTempReq fail");
        fragment.uiHandler.post(new HighTempFailureRunnable(this));
    }

    @Override
    public void onCommandResponse(String command, final String response) {
        Log.d("DeviceSettingFragment", "setHighTempReq res: " + response);
        fragment.uiHandler.post(new HighTempResponseRunnable(this, response));
    }
}
