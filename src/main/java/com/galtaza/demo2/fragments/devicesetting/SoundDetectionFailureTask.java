/*
 * Puts the sound-detection flag and sensitivity back to their old values when the command fails
 * with no reply. It then shows the fail toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class SoundDetectionFailureTask implements Runnable {

    final SoundDetectionHandler handler;

    SoundDetectionFailureTask(SoundDetectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view != null) {
            handler.presenter.view.updateSoundDetection(handler.oldDetection, false);
            handler.presenter.view.updateSoundSensitivity(handler.oldSensitivity);

            handler.presenter.view.showToast(AndroidApplication
                    .getStringResource(R.string.change_sound_detection_settings_fail));

            // Loading is hidden directly here, not through hideLoadingIfFinished, and only when a
            // view exists.
            handler.presenter.view.showLoading(false);
        }
    }
}
