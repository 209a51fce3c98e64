package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

/**
 * Reads the device reply to a high-threshold change, on the UI thread.
 */
class HighTempResponseRunnable implements Runnable {
    final String response;
    final HighTempCommandHandler h;

    HighTempResponseRunnable(HighTempCommandHandler h, String response) {
        this.h = h;
        this.response = response;
    }

    @Override
    public void run() {
        // Success needs exactly "set_temp_hi_threshold: 0", ignoring case. A null reply or any
        // other text, such as a nonzero code, takes the failure branch.
        if (response != null && response.equalsIgnoreCase("set_temp_hi_threshold: 0")) {
            if (h.fragment.getActivity() != null) {
                h.fragment.showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_success));
            }

            // track temperature high change
            TrackUtils.trackUserClick("Camera Settings/Temperature High", h.temperature, h.fragment.device);
        } else {
            Log.d("DeviceSettingFragment", "setHighTempReq fail");
            if (h.fragment.getActivity() != null) {
                h.fragment.showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_fail));
            }
        }

        if (h.fragment.isFinishLoading()) {
            h.fragment.showLoading(false);
        }
    }
}
