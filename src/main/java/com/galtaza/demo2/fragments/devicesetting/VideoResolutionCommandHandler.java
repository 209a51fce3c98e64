/*
 * Receives the result of a video resolution command and posts a fail or response runnable to
 * presenter.mainHandler, but only while the presenter's view is attached. The runnable carries the
 * requested newResolution and the currentResolution to restore.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

class VideoResolutionCommandHandler implements ICommandCommunicatorHandler {
    final int newResolution;
    final int currentResolution;
    final DeviceSettingPresenter presenter;

    VideoResolutionCommandHandler(DeviceSettingPresenter presenter, int newResolution, int currentResolution) {
        this.presenter = presenter;
        this.newResolution = newResolution;
        this.currentResolution = currentResolution;
    }

    @Override
    public void onCommandFailed() {
        Log.d(DeviceSettingPresenter.TAG, "Set video resolution fail");
        // Drops the result without posting when the view is gone. The runnable repeats the check,
        // since the view can be detached before it runs.
        if (presenter.view == null) {
            return;
        }
        presenter.mainHandler.post(new VideoResolutionFailRunnable(this));
    }

    @Override
    public void onCommandResponse(String cmd, String response) {
        Log.d(DeviceSettingPresenter.TAG, "Set video resolution res: " + response);
        if (presenter.view == null) {
            return;
        }
        presenter.mainHandler.post(new VideoResolutionResponseRunnable(this, response));
    }
}
