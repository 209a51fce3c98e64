/*
 * Judges the reply to a high temperature request on the uiHandler. A reply exactly matching the
 * success text gives a success toast and a tracking event with the requested threshold. Anything
 * else is logged and shown as a failure. Both outcomes end by hiding the loading indicator if
 * isFinishLoading allows.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class HighTempRequestResponseRunnable implements Runnable {
    final String response;
    final HighTempRequestHandler handler;

    HighTempRequestResponseRunnable(HighTempRequestHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        // The match is of the whole reply, ignoring case. "SET_TEMP_HI_THRESHOLD: 0" succeeds,
        // while null, "set_temp_hi_threshold: 1" or the text with a trailing newline all fail.
        if (response != null && response.equalsIgnoreCase("set_temp_hi_threshold: 0")) {
            if (handler.fragment.getActivity() != null) {
                handler.fragment.showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_success));
            }

            // track temperature high change
            TrackUtils.trackUserClick("Camera Settings/Temperature High", handler.temperature, handler.fragment.device);
        } else {
            Log.d("DeviceSettingFragment", "setHighTempReq fail");
            if (handler.fragment.getActivity() != null) {
                handler.fragment.showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_fail));
            }
        }

        // This runs for success and failure alike, so a pending indicator is never left up by this
        // request.
        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
