/*
 * Judges the reply to a low temperature request on the uiHandler. Only a reply equal, ignoring
 * case, to the success text produces a success toast and a tracking event with the requested
 * threshold. Any other reply, including null, is logged and shown as a failure. The loading
 * indicator is then hidden if isFinishLoading allows.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class LowTempRequestResponseRunnable implements Runnable {
    final String response;
    final LowTempRequestHandler handler;

    LowTempRequestResponseRunnable(LowTempRequestHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {

        // This is a whole-string comparison: "Set_Temp_Lo_Threshold: 0" passes, but
        // "set_temp_lo_threshold: 0\n" or a nonzero code such as "set_temp_lo_threshold: 2" fails.
        if (response != null && response.equalsIgnoreCase("set_temp_lo_threshold: 0")) {
            if (handler.fragment.getActivity() != null) {
                handler.fragment.showToast(AndroidApplication.getStringResource
                        (R.string.change_low_temperature_success));
            }

            // track temperature low change
            TrackUtils.trackUserClick("Camera Settings/Temperature Low", handler.temperature, handler.fragment.device);
        } else {
            Log.d("DeviceSettingFragment", "setLowTempReq fail");
            if (handler.fragment.getActivity() != null) {
                handler.fragment.showToast(AndroidApplication.getStringResource
                        (R.string.change_low_temperature_fail));
            }
        }

        // This runs after either branch, so the request's loading state is released on success and
        // failure alike.
        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
