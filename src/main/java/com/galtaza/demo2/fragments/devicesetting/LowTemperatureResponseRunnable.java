/*
 * Interprets the reply to a low-temperature threshold command. Only a reply equal to
 * "set_temp_lo_threshold: 0", ignoring case, counts as success. It shows a success toast and
 * records a tracking event with the handler's temperature. Any other reply, including null, is
 * logged and shows a failure toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class LowTemperatureResponseRunnable implements Runnable {
    final String response;
    final LowTempCommandHandler handler;

    LowTemperatureResponseRunnable(LowTempCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        // "SET_TEMP_LO_THRESHOLD: 0" also matches, but "set_temp_lo_threshold: 1" or a reply with
        // extra spaces takes the failure path.
        if (response != null && response.equalsIgnoreCase("set_temp_lo_threshold: 0")) {
            if (handler.fragment.getActivity() != null) {
                String msg = AndroidApplication.getStringResource(R.string.change_low_temperature_success);
                handler.fragment.showToast(msg);
            }

            TrackUtils.trackUserClick("Camera Settings/Temperature Low",
                    handler.temperature, handler.fragment.device);
        } else {
            Log.d(DeviceSettingFragment.class.getSimpleName(), "setLowTempReq fail");

            if (handler.fragment.getActivity() != null) {
                String msg = AndroidApplication.getStringResource(R.string.change_low_temperature_fail);
                handler.fragment.showToast(msg);
            }
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
