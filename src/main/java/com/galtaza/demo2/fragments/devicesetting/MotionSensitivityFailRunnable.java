/*
 * Undoes a failed motion-sensitivity change. It re-enables the seek bar, moves it back to
 * fragment.motionSensitivity (the last confirmed level) and shows a failure toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class MotionSensitivityFailRunnable implements Runnable {
    final MotionSensitivityCommandHandler handler;

    MotionSensitivityFailRunnable(MotionSensitivityCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.mMotionSensitiveSeekBar != null) {
            handler.fragment.mMotionSensitiveSeekBar.setEnabled(true);
            // return seekbar to old value
            handler.fragment.mMotionSensitiveSeekBar.setProgress(handler.fragment.motionSensitivity);
        }

        String msg = AndroidApplication.getStringResource(R.string.change_motion_sensitivity_fail);
        handler.fragment.showToast(msg);
        // Loading is hidden here without the isFinishLoading() check.
        handler.fragment.showLoading(false);
    }
}
