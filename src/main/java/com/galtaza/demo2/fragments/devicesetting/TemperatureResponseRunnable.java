/*
 * Handles the reply to a temperature-detection enable or disable command. Any reply containing
 * "set_temp_detection:" counts as success, applies the requested state and shows a toast with a
 * tracking event. Other replies, including null, revert the UI in the same way
 * TemperatureFailRunnable does. All of this is skipped when the fragment has no activity, but the
 * loading check at the end always runs.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class TemperatureResponseRunnable implements Runnable {
    final String response;
    final TemperatureCommandHandler handler;

    TemperatureResponseRunnable(TemperatureCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        // Because contains is used rather than equals, the value after the colon does not decide
        // success.
        if (response != null && response.contains("set_temp_detection:")) {
            if (handler.fragment.getActivity() != null) {
                int msg;
                if (handler.enabledFlag == 0) {
                    // Flag 0 hides the temperature setting. Any other flag shows it and may also
                    // pass the current temperature to the presenter.
                    handler.fragment.disableTemperatureAp();
                    handler.fragment.hideTemperatureApSetting();
                    msg = R.string.disable_temperature_success;
                } else {
                    handler.fragment.enableTemperatureAp();
                    handler.fragment.showTemperatureApSetting();

                    // When enabling and the reply contains "=", the trimmed text after the first
                    // "=" is the current temperature; for example "...= 25" gives "25".
                    String[] parts = response.split("=");
                    if (parts.length > 1) {
                        String currentTemp = parts[1].trim();
                        handler.fragment.presenter.updateTemperatureApInfo(currentTemp);
                    }

                    msg = R.string.enable_temperature_success;
                }

                handler.fragment.showToast(AndroidApplication.getStringResource(msg));
                // The tracked value is true only when enabledFlag is exactly 1.
                TrackUtils.trackUserClick("Camera Settings/Temperature",
                        handler.enabledFlag == 1, handler.fragment.device);
            }
        } else {
            Log.d(DeviceSettingFragment.class.getSimpleName(), "enableTempReq fail");

            // revert the switch to its previous state
            if (handler.fragment.getActivity() != null) {
                int msg;
                // Reverting sets the UI to the opposite of the requested state.
                if (handler.enabledFlag == 0) {
                    handler.fragment.enableTemperatureAp();
                    handler.fragment.showTemperatureApSetting();
                    msg = R.string.disable_temperature_fail;
                } else {
                    handler.fragment.disableTemperatureAp();
                    handler.fragment.hideTemperatureApSetting();
                    msg = R.string.enable_temperature_fail;
                }
                handler.fragment.showToast(AndroidApplication.getStringResource(msg));
            }
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
