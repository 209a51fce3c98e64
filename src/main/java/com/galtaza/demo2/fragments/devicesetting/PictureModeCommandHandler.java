/*
 * Receives the result of a picture mode command and posts a fail or response runnable to
 * presenter.mainHandler. The outdoor flag is the requested mode and previousOutdoor is the one
 * shown before. The runnable uses them to apply the change or roll the control back.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class PictureModeCommandHandler implements ICommandCommunicatorHandler {
    final boolean previousOutdoor;
    final boolean outdoor;
    final DeviceSettingPresenter presenter;

    PictureModeCommandHandler(DeviceSettingPresenter presenter, boolean outdoor, boolean previousOutdoor) {
        this.presenter = presenter;
        this.outdoor = outdoor;
        this.previousOutdoor = previousOutdoor;
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Set picture mode failed");
        presenter.mainHandler.post(new PictureModeFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String cmd, String response) {
        Log.d(DeviceSettingPresenter.TAG, "Set picture mode res: " + response);
        presenter.mainHandler.post(new PictureModeResponseRunnable(this, response));
    }
}
