/*
 * Applies the device's reply to a sound-detection change. Only "set_sound_detection: 0", ignoring
 * case, counts as success, which shows the new flag and sensitivity. Anything else, null included,
 * restores the old pair and shows the fail toast. At the end, loading is hidden whenever a view
 * exists.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class SoundDetectionResponseTask implements Runnable {

    final SoundDetectionHandler handler;
    final String res;

    SoundDetectionResponseTask(SoundDetectionHandler handler, String res) {
        this.handler = handler;
        this.res = res;
    }

    @Override
    public void run() {
        if (res != null && res.equalsIgnoreCase("set_sound_detection: 0")) {
            if (handler.presenter.view != null) {
                handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(R.string.change_sound_detection_settings_success));

                handler.presenter.view.updateSoundDetection(handler.newDetection, true);
                handler.presenter.view.updateSoundSensitivity(handler.newSensitivity);
            }

            // At most one event is tracked, and only on success, with a detection change taking
            // priority over a sensitivity change. For example, old 0/3 to new 1/5 tracks only
            // detection as true, and 1/3 to 1/5 tracks sensitivity 5. An unchanged pair tracks
            // nothing, and this runs even with no view.
            if (handler.oldDetection != handler.newDetection) {
                TrackUtils.trackUserClick("Camera Settings/Sound Detection",
                        handler.newDetection == 1, handler.presenter.device);
            } else if (handler.oldSensitivity != handler.newSensitivity) {
                TrackUtils.trackUserClick("Camera Settings/Sound Sensitivity",
                        handler.newSensitivity, handler.presenter.device);
            }
        } else {

            Log.d(DeviceSettingPresenter.TAG, "Set sound detection fail");
            if (handler.presenter.view != null) {
                handler.presenter.view.updateSoundDetection(handler.oldDetection, false);
                handler.presenter.view.updateSoundSensitivity(handler.oldSensitivity);

                handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(R.string.change_sound_detection_settings_fail));
            }
        }

        if (handler.presenter.view != null) {
            handler.presenter.view.showLoading(false);
        }
    }
}
