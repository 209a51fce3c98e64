/*
 * Rolls the melody volume control back to previousVolume after the command failed. It then shows a
 * set-command-failed toast built from the melody volume label, re-enables the control and hides
 * the loading indicator.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class MelodyVolumeFailRunnable implements Runnable {
    final MelodyVolumeCommandHandler handler;

    MelodyVolumeFailRunnable(MelodyVolumeCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }
        handler.presenter.view.updateMelodyVolume(handler.previousVolume);

        String melodyVolumeLabel = AndroidApplication.getStringResource(R.string.melody_volume_setting_label);
        String toastMsg = AndroidApplication.getStringResource(
                R.string.set_command_failed, melodyVolumeLabel);
        handler.presenter.view.showToast(toastMsg);

        handler.presenter.view.setMelodyVolumeEnabled(true);
        // Hides loading directly with showLoading(false), rather than through the presenter's
        // hideLoadingIfFinished.
        handler.presenter.view.showLoading(false);
    }
}
