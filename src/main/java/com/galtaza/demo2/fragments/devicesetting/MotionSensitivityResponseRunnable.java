/*
 * Decides whether a motion-sensitivity reply means success and updates the fragment to match,
 * re-enabling the seek bar first in either case. On "set_motion_sensitivity: 0", ignoring case,
 * the requested level becomes fragment.motionSensitivity and is tracked. Otherwise the seek bar
 * returns to the stored level and a failure toast appears.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class MotionSensitivityResponseRunnable implements Runnable {
    final String response;
    final MotionSensitivityCommandHandler handler;

    MotionSensitivityResponseRunnable(MotionSensitivityCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (handler.fragment.mMotionSensitiveSeekBar != null) {
            handler.fragment.mMotionSensitiveSeekBar.setEnabled(true);
        }

        if (response != null && response.equalsIgnoreCase("set_motion_sensitivity: 0")) {
            Log.d(DeviceSettingFragment.class.getSimpleName(), "Set motion sensitive success");
            // Storing the level here makes it the value that later failures reset the seek bar to.
            handler.fragment.motionSensitivity = handler.sensitivity;

            if (handler.fragment.getActivity() != null) {
                String msg = AndroidApplication.getStringResource(R.string.change_motion_sensitivity_success);
                handler.fragment.showToast(msg);
            }

            // Maps the level to a tracking label: 1 gives "Medium", 2 gives "High", and 0 or any
            // other value stays "Low".
            String sensitivity = "Low";
            if (handler.sensitivity == 1) {
                sensitivity = "Medium";
            } else if (handler.sensitivity == 2) {
                sensitivity = "High";
            }
            TrackUtils.trackUserClick("Camera Settings/Motion Sensitivity",
                    sensitivity, handler.fragment.device);
        } else {
            Log.d(DeviceSettingFragment.class.getSimpleName(), "Set motion sensitive fail");

            // return seekbar to old value
            if (handler.fragment.mMotionSensitiveSeekBar != null) {
                handler.fragment.mMotionSensitiveSeekBar.setProgress(handler.fragment.motionSensitivity);
            }

            String msg = AndroidApplication.getStringResource(R.string.change_motion_sensitivity_fail);
            handler.fragment.showToast(msg);
        }

        // Loading is hidden on both paths without checking isFinishLoading().
        handler.fragment.showLoading(false);
    }
}
