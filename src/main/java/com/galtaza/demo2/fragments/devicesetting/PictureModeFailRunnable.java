/*
 * After a failed picture mode command, puts the control back to previousOutdoor. It then shows a
 * set-command-failed toast with the lower-cased picture mode label and hides loading.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class PictureModeFailRunnable implements Runnable {
    final PictureModeCommandHandler handler;

    PictureModeFailRunnable(PictureModeCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view == null) {
            return;
        }
        handler.presenter.view.updatePictureMode(handler.previousOutdoor);

        // The label is lower-cased with the default locale before being formatted into the
        // message.
        String pictureModeLabel = AndroidApplication.getStringResource(R.string.picture_mode_label).toLowerCase();
        String toastMsg = AndroidApplication.getStringResource(
                R.string.set_command_failed, pictureModeLabel);
        handler.presenter.view.showToast(toastMsg);

        handler.presenter.view.showLoading(false);
    }
}
