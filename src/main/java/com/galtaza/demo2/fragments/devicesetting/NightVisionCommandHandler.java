/*
 * Receives the result of a night vision command and posts a fail or response runnable to
 * presenter.mainHandler. The runnable carries newValue and oldValue, so it can apply the new mode
 * or restore the old one.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class NightVisionCommandHandler implements ICommandCommunicatorHandler {
    final int newValue;
    final int oldValue;
    final DeviceSettingPresenter presenter;

    /**
     * Takes the requested value first, then the value to restore.
     */
    NightVisionCommandHandler(DeviceSettingPresenter presenter, int newValue, int oldValue) {
        this.presenter = presenter;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Set night vision fail");
        presenter.mainHandler.post(new NightVisionFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String cmd, String response) {
        Log.d(DeviceSettingPresenter.TAG, "Set night vision res: " + response);
        presenter.mainHandler.post(new NightVisionResponseRunnable(this, response));
    }
}
