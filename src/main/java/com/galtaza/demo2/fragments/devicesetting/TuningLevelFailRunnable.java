/*
 * After a failed tuning level command, returns the control to previousLevel and shows a
 * set-command-failed toast using the lower-cased tuning level label. It then hides loading and
 * re-enables the control.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class TuningLevelFailRunnable implements Runnable {
    final TuningLevelCommandHandler handler;

    TuningLevelFailRunnable(TuningLevelCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }
        handler.presenter.view.updateTuningLevel(handler.previousLevel);

        String tuningLevelLabel = AndroidApplication.getStringResource(R.string.tuning_level_label).toLowerCase();
        String toastMsg = AndroidApplication.getStringResource(
                R.string.set_command_failed, tuningLevelLabel);
        handler.presenter.view.showToast(toastMsg);

        // Hides loading directly instead of asking the presenter through hideLoadingIfFinished.
        handler.presenter.view.showLoading(false);
        handler.presenter.view.setTuningLevelEnabled(true);
    }
}
