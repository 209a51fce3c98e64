/*
 * Restores the motion detection view after the command fails. It redraws the view from the
 * fragment's current motionMode, shows a failure toast while attached, and hides loading.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class MotionDetectionFailureRunnable implements Runnable {
    final MotionDetectionCommandHandler handler;

    MotionDetectionFailureRunnable(MotionDetectionCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {

        // motionMode changes in the response runnable only after a confirmed reply, so this redraw
        // shows the last confirmed mode.
        handler.fragment.updateMotionDetectionView(handler.fragment.motionMode);

        if (handler.fragment.getActivity() != null) {
            handler.fragment.showToast(AndroidApplication.getStringResource(R.string.change_motion_detection_fail));
        }

        // Unlike the other settings' runnables, this hides loading without checking
        // isFinishLoading.
        handler.fragment.showLoading(false);
    }
}
