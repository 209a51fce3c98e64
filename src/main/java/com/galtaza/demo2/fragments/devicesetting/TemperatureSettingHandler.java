/*
 * Carries the requested temperature flag: 0 disables and any other value enables. It posts the
 * device's reply or a failure to the presenter's mainHandler without a view check.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class TemperatureSettingHandler implements ICommandCommunicatorHandler {

    final DeviceSettingPresenter presenter;
    final int enabled;

    TemperatureSettingHandler(DeviceSettingPresenter presenter, int enabled) {
        this.presenter = presenter;
        this.enabled = enabled;
    }

    @Override
    public void onCommandResponse(String command, String res) {
        Log.d(DeviceSettingPresenter.TAG, "enableTempReq res: " + res);
        // The tasks read enabled back through this handler.
        presenter.mainHandler.post(new TemperatureSettingResponseTask(this, res));
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "enableTempReq fail");
        presenter.mainHandler.post(new TemperatureSettingFailureTask(this));
    }
}
