/*
 * Applies an AQI command response on fragment.uiHandler. A response containing the
 * set_aqi_detection: marker counts as success and puts AQI in the requested state. Anything else,
 * including null, takes the same failure path as AqiFailTask.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class AqiResultTask implements Runnable {
    final AqiRequestHandler handler;
    final String response;

    AqiResultTask(AqiRequestHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        // contains matches the marker anywhere in the text, not only at its start.
        if (response != null && response.contains("set_aqi_detection:")) {
            if (handler.fragment.getActivity() != null) {
                int toastStringId;
                if (handler.enableValue == 0) {
                    handler.fragment.disableAqi();
                    handler.fragment.hideAqiSetting();
                    toastStringId = R.string.disable_aqi_success;
                } else {
                    handler.fragment.enableAqi();
                    handler.fragment.showAqiSetting();
                    // Only the text between the first and second '=' is passed on. For example,
                    // "set_aqi_detection: a=  12 " splits into two parts and updateAqiInfo
                    // receives "12". With no '=' in the response, updateAqiInfo is not called.
                    String[] parts = response.split("=");
                    if (parts.length > 1) {
                        String msg = parts[1].trim();
                        handler.fragment.presenter.updateAqiInfo(msg);
                    }

                    toastStringId = R.string.enable_aqi_success;
                }

                handler.fragment.showToast(AndroidApplication.getStringResource(toastStringId));
            }
        } else {
            Log.d("DeviceSettingFragment", "enableAqiReq fail");
            if (handler.fragment.getActivity() != null) {
                int toastStringId;
                // As in AqiFailTask, a rejected disable leaves AQI enabled and a rejected enable
                // leaves it disabled.
                if (handler.enableValue == 0) {
                    handler.fragment.enableAqi();
                    handler.fragment.showAqiSetting();
                    toastStringId = R.string.disable_aqi_fail;
                } else {
                    handler.fragment.disableAqi();
                    handler.fragment.hideAqiSetting();
                    toastStringId = R.string.enable_aqi_fail;
                }

                handler.fragment.showToast(AndroidApplication.getStringResource(toastStringId));
            }
        }

        // This runs after both branches, whether or not the activity is attached.
        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
