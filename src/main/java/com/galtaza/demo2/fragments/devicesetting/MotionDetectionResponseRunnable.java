/*
 * Judges the motion detection reply on the uiHandler. Any reply other than the exact success text
 * redraws the view from the existing motionMode and shows a failure toast. A match commits the
 * requested source to motionMode, shows a success toast, may offer a subscription upgrade, and
 * records a tracking event. Loading is hidden unconditionally at the end.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.TrackUtils;

class MotionDetectionResponseRunnable implements Runnable {
    final MotionDetectionCommandHandler handler;
    final String response;

    MotionDetectionResponseRunnable(MotionDetectionCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        // Null is tested first, so the comparison is never made on a missing reply.
        // "SET_MOTION_SOURCE: 0" passes, while "set_motion_source: 1" fails.
        if (response == null || !response.equalsIgnoreCase("set_motion_source: 0")) {
            Log.d("DeviceSettingFragment", "Set motion detection fail");
            handler.fragment.updateMotionDetectionView(handler.fragment.motionMode);
            if (handler.fragment.getActivity() != null) {
                handler.fragment.showToast(AndroidApplication.getStringResource(R.string.change_motion_detection_fail));
            }
        } else {
            Log.d("DeviceSettingFragment", "Set motion detection success");
            // The requested source is committed only here, so later failures can restore it
            // through updateMotionDetectionView.
            handler.fragment.motionMode = handler.motionSource;
            if (handler.fragment.getActivity() != null) {
                handler.fragment.showToast(AndroidApplication.getStringResource(R.string.change_motion_detection_success));
            }

            // The dialog is offered only when the new mode is 1 and CameraUtils.isOwnDevice
            // returns true for the fragment's device.
            if (handler.fragment.motionMode == 1 && CameraUtils.isOwnDevice(handler.fragment.device)) {
                handler.fragment.presenter.showSubscriptionUpgradeDialog();
            }

            // track motion detection change
            TrackUtils.trackUserClick("Camera Settings/Motion Detection",
                    handler.motionSource == 1, handler.fragment.device);
        }

        // This is reached on both branches, without an isFinishLoading check.
        handler.fragment.showLoading(false);
    }
}
