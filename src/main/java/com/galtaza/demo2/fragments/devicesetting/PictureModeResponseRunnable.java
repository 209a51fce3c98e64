/*
 * Applies the reply to a picture mode change. A success shows the requested mode, toasts success
 * with the lower-cased label, and tracks "Outdoor" or "Indoor" according to the outdoor flag. Any
 * other reply restores previousOutdoor and toasts failure. Loading is hidden either way, and
 * neither path makes an enable call on a control.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class PictureModeResponseRunnable implements Runnable {
    final PictureModeCommandHandler handler;
    final String response;

    PictureModeResponseRunnable(PictureModeCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }
        String pictureModeLabel = AndroidApplication.getStringResource(R.string.picture_mode_label).toLowerCase();

        // Success is only a case-insensitive match of "set_isp_idx: 0"; null or any other text
        // goes to the else branch and rolls the mode back.
        if (response != null && response.equalsIgnoreCase("set_isp_idx: 0")) {
            handler.presenter.view.updatePictureMode(handler.outdoor);

            String toastMsg = AndroidApplication.getStringResource(
                    R.string.set_command_success, pictureModeLabel);
            handler.presenter.view.showToast(toastMsg);

            TrackUtils.trackUserClick("Camera Settings/Picture Mode", handler.outdoor ? "Outdoor" : "Indoor", handler.presenter.device);
        } else {
            handler.presenter.view.updatePictureMode(handler.previousOutdoor);

            String toastMsg = AndroidApplication.getStringResource(
                    R.string.set_command_failed, pictureModeLabel);
            handler.presenter.view.showToast(toastMsg);
        }
        handler.presenter.view.showLoading(false);
    }
}
