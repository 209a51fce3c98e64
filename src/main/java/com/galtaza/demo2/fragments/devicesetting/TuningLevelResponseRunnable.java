/*
 * Applies the reply to a tuning level change. On success the control shows the requested level, a
 * success toast appears and the level is tracked as a noise reduction threshold click. Otherwise
 * previousLevel is restored with a failure toast. Both paths then hide loading and re-enable the
 * control.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class TuningLevelResponseRunnable implements Runnable {
    final TuningLevelCommandHandler handler;
    final String response;

    TuningLevelResponseRunnable(TuningLevelCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }
        String tuningLevelLabel = AndroidApplication.getStringResource(R.string.tuning_level_label).toLowerCase();

        // Success requires the reply to equal "agc_lvl: 0" ignoring case: "AGC_LVL: 0" succeeds,
        // while null or "agc_lvl: 1" fails.
        if (response != null && response.equalsIgnoreCase("agc_lvl: 0")) {
            handler.presenter.view.updateTuningLevel(handler.level);

            String toastMsg = AndroidApplication.getStringResource(
                    R.string.set_command_success, tuningLevelLabel);
            handler.presenter.view.showToast(toastMsg);

            TrackUtils.trackUserClick("Camera Settings/Noise Reduction Threshold", handler.level, handler.presenter.device);
        } else {
            handler.presenter.view.updateTuningLevel(handler.previousLevel);

            String toastMsg = AndroidApplication.getStringResource(
                    R.string.set_command_failed, tuningLevelLabel);
            handler.presenter.view.showToast(toastMsg);
        }
        handler.presenter.view.showLoading(false);
        handler.presenter.view.setTuningLevelEnabled(true);
    }
}
