/*
 * Judges the reply to a high temperature command on the uiHandler. Only a reply equal, ignoring
 * case, to the success text leads to a success toast and a tracking event with the requested
 * threshold. Any other reply is logged and toasted as a failure. Loading is then hidden if
 * isFinishLoading allows.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class HighTempResponseRunnable implements Runnable {
    final String response;
    final HighTempCommandHandler handler;

    HighTempResponseRunnable(HighTempCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        // Null is checked first, so equalsIgnoreCase is never called on a missing reply. Extra
        // text such as "set_temp_hi_threshold: 0 ok" fails the exact comparison.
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

        // Reached on both branches, so this request always releases its share of the loading
        // state.
        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
