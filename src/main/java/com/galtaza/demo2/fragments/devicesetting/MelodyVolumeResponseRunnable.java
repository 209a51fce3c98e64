/*
 * Applies the device's reply to a melody volume change on the handler thread. On success the
 * control shows the requested volume, a success toast appears and the click is tracked with that
 * volume. Otherwise the control returns to previousVolume and a failure toast is shown. Both
 * outcomes end by re-enabling the control and hiding loading.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class MelodyVolumeResponseRunnable implements Runnable {
    final MelodyVolumeCommandHandler handler;
    final String response;

    MelodyVolumeResponseRunnable(MelodyVolumeCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }
        String melodyVolumeLabel = AndroidApplication.getStringResource(R.string.melody_volume_setting_label);

        // Only an exact, case-insensitive "melody_vol: 0" counts as success; a null response or
        // any other text, such as "melody_vol: 1", is handled as a failure.
        if (response != null && response.equalsIgnoreCase("melody_vol: 0")) {
            handler.presenter.view.updateMelodyVolume(handler.volume);

            String toastMsg = AndroidApplication.getStringResource(
                    R.string.set_command_success, melodyVolumeLabel);
            handler.presenter.view.showToast(toastMsg);

            TrackUtils.trackUserClick("Camera Settings/Melody Volume", handler.volume, handler.presenter.device);
        } else {
            handler.presenter.view.updateMelodyVolume(handler.previousVolume);
            String toastMsg = AndroidApplication.getStringResource(
                    R.string.set_command_failed, melodyVolumeLabel);
            handler.presenter.view.showToast(toastMsg);
        }
        handler.presenter.view.setMelodyVolumeEnabled(true);
        handler.presenter.view.showLoading(false);
    }
}
