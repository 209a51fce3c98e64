/*
 * Receives the result of a tuning level command and posts a fail or response runnable to
 * presenter.mainHandler. It keeps the requested level and previousLevel, so the runnable can apply
 * the new level or roll the control back.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class TuningLevelCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingPresenter presenter;
    final int previousLevel;
    final int level;

    /**
     * Takes the new level before the previous one, the reverse of the field declaration order.
     */
    TuningLevelCommandHandler(DeviceSettingPresenter presenter, int level, int previousLevel) {
        this.presenter = presenter;
        this.level = level;
        this.previousLevel = previousLevel;
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Set tuning level failed");
        presenter.mainHandler.post(new TuningLevelFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String cmd, String response) {
        Log.d(DeviceSettingPresenter.TAG, "Set tuning level res: " + response);
        presenter.mainHandler.post(new TuningLevelResponseRunnable(this, response));
    }
}
