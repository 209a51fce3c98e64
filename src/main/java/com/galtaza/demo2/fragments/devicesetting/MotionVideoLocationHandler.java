/*
 * Hands the outcome of a motion-video storage change to the presenter's mainHandler as either a
 * response task or a failure task. It carries three values: the requested location, the location
 * to restore on failure, and whether snapshots already upload. The response task uses the last one
 * to decide on a follow-up change.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class MotionVideoLocationHandler implements ICommandCommunicatorHandler {

    final DeviceSettingPresenter presenter;
    final int location;
    final int previousLocation;
    final boolean snapUpload;

    MotionVideoLocationHandler(DeviceSettingPresenter presenter, int location, boolean snapUpload, int previousLocation) {
        this.presenter = presenter;
        this.location = location;
        this.snapUpload = snapUpload;
        this.previousLocation = previousLocation;
    }

    @Override
    public void onCommandResponse(String command, String res) {
        Log.d(DeviceSettingPresenter.TAG, "Change motion video location res: " + res);
        // Nothing is posted when the view is already gone. The task checks again because the view
        // can go away before it runs.
        if (presenter.view != null) {
            presenter.mainHandler.post(new MotionVideoLocationResponseTask(this, res));
        }
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Set Change motion video location fail");
        if (presenter.view != null) {
            presenter.mainHandler.post(new MotionVideoLocationFailureTask(this));
        }
    }
}
