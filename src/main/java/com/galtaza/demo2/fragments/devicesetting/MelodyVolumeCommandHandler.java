/*
 * Receives the result of a melody volume command and posts it to presenter.mainHandler as a fail
 * or response runnable. Both the requested volume and previousVolume are kept, so the runnable can
 * show the new value or roll the control back.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class MelodyVolumeCommandHandler implements ICommandCommunicatorHandler {
    final DeviceSettingPresenter presenter;
    final int previousVolume;
    final int volume;

    /**
     * Takes the new volume first and the previous volume second, the reverse of the field
     * declaration order.
     */
    MelodyVolumeCommandHandler(DeviceSettingPresenter presenter, int volume, int previousVolume) {
        this.presenter = presenter;
        this.volume = volume;
        this.previousVolume = previousVolume;
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Set melody volume failed");
        presenter.mainHandler.post(new MelodyVolumeFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String cmd, String response) {
        Log.d(DeviceSettingPresenter.TAG, "Set melody volume res: " + response);
        presenter.mainHandler.post(new MelodyVolumeResponseRunnable(this, response));
    }
}
