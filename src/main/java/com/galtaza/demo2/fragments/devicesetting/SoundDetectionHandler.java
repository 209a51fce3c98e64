/*
 * Holds the requested and previous sound-detection flag and sensitivity for one command. It posts
 * the device's reply or a failure to the presenter's mainHandler. The response task applies the
 * new pair on success and the old pair otherwise, and compares the two to choose what to track.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class SoundDetectionHandler implements ICommandCommunicatorHandler {

    final DeviceSettingPresenter presenter;
    final int newDetection;
    final int newSensitivity;
    final int oldDetection;
    final int oldSensitivity;

    SoundDetectionHandler(DeviceSettingPresenter presenter, int newDetection, int newSensitivity,
                          int oldDetection, int oldSensitivity) {
        this.presenter = presenter;

        this.newDetection = newDetection;
        this.newSensitivity = newSensitivity;
        this.oldDetection = oldDetection;
        this.oldSensitivity = oldSensitivity;
    }

    @Override
    public void onCommandResponse(String command, String res) {
        Log.d(DeviceSettingPresenter.TAG, "Set sound detection res: " + res);
        // This posts without a view check; both tasks check the view themselves.
        presenter.mainHandler.post(new SoundDetectionResponseTask(this, res));
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Set sound detection fail");
        presenter.mainHandler.post(new SoundDetectionFailureTask(this));
    }
}
