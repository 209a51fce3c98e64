/*
 * Receives the result of stopping melody playback and posts a fail or response runnable to
 * presenter.mainHandler, unless the presenter's view is already gone. The three int arguments and
 * the label are only carried here, so those runnables can restart playback or name the command in
 * a toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class MelodyStopCommandHandler implements ICommandCommunicatorHandler {

    final DeviceSettingPresenter presenter;
    final int firstArg;
    final int secondArg;
    final int thirdArg;
    final String label;

    MelodyStopCommandHandler(DeviceSettingPresenter presenter, int firstArg, int secondArg, int thirdArg, String label) {
        this.presenter = presenter;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.label = label;
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Stop melody playback failed");
        // Posts nothing when no view is attached; the runnable checks again because the view can
        // be detached before it runs.
        if (presenter.view == null) {
            return;
        }
        presenter.mainHandler.post(new MelodyStopFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String cmd, String response) {
        Log.d(DeviceSettingPresenter.TAG, "Stop melody playback res: " + response);
        if (presenter.view == null) {
            return;
        }
        presenter.mainHandler.post(new MelodyStopResponseRunnable(this, response));
    }
}
