/*
 * Checks the stop command's reply on the handler thread. A successful stop chains straight into
 * presenter.startMelodyPlayback with the three arguments saved in the handler. Any other reply
 * re-enables the duration control and shows a failure toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class MelodyStopResponseRunnable implements Runnable {

    final MelodyStopCommandHandler handler;
    final String response;

    MelodyStopResponseRunnable(MelodyStopCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }
        // Success is an exact, case-insensitive match: "MELODYSTOP: 0" passes, while null or
        // "melodystop: 1" takes the failure branch.
        if (response != null && response.equalsIgnoreCase("melodystop: 0")) {
            Log.d(DeviceSettingPresenter.TAG, "Stop melody playback success");
            handler.presenter.startMelodyPlayback(handler.firstArg, handler.secondArg, handler.thirdArg);
        } else {
            Log.d(DeviceSettingPresenter.TAG, "Stop melody playback fail");
            handler.presenter.view.setMelodyPlaybackDurationLoading(false);
            handler.presenter.view.setMelodyPlaybackDurationEnabled(true);
            handler.presenter.view.showToast(
                    AndroidApplication.getStringResource(
                            R.string.send_device_command_failed,
                            handler.label));
        }
        // Called on both branches, after startMelodyPlayback has been invoked on success.
        handler.presenter.hideLoadingIfFinished();
    }
}
