/*
 * Judges the humidity reply on the uiHandler. A failure restores the previous humidity state and
 * toasts a failure. A success applies the requested state, and when enabling it passes any
 * reported value after "=" to the presenter. Every UI change waits for an attached activity, and
 * loading is hidden when isFinishLoading allows.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class HumidityResponseRunnable implements Runnable {
    final HumidityCommandHandler handler;
    final String response;

    HumidityResponseRunnable(HumidityCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        // Here success needs "set_humid_detection:" in the reply followed by a zero
        // result.
        if (response == null || !response.contains("set_humid_detection:") || !isZeroResult(response)) {
            Log.d("DeviceSettingFragment", "enableHumidityReq fail");

            if (handler.fragment.getActivity() != null) {
                // The revert mirrors HumidityFailureRunnable: a failed disable re-enables, and a
                // failed enable disables.
                if (handler.enable == 0){
                    handler.fragment.enableHumidity();
                    handler.fragment.showHumiditySetting();
                } else {
                    handler.fragment.disableHumidity();
                    handler.fragment.hideHumiditySetting();
                }

                handler.fragment.showToast(AndroidApplication.getStringResource(handler.enable == 0 ?
                        R.string.disable_humidity_fail : R.string.enable_humidity_fail));
            }
        } else if (handler.fragment.getActivity() != null) {
            if (handler.enable == 0){
                handler.fragment.disableHumidity();
                handler.fragment.hideHumiditySetting();
            } else {
                handler.fragment.enableHumidity();
                handler.fragment.showHumiditySetting();
                // For "set_humid_detection: 0&humid=45", the split gives "set_humid_detection:
                // 0&humid" and "45", so "45" is sent. With no "=", no update is made. Only the
                // second part is used, even if more "=" follow.
                String[] parts = response.split("=");
                if (parts.length > 1) {
                    handler.fragment.presenter.updateHumidityInfo(parts[1].trim());
                }
            }

            handler.fragment.showToast(AndroidApplication.getStringResource(handler.enable == 0 ?
                    R.string.disable_humidity_success : R.string.enable_humidity_success));
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }

    /**
     * Reads the result code that follows the first key in the reply. It cuts the text after the
     * key at the first "&" or "=" and compares the trimmed head with "0". For example, "
     * 0&humid=45" gives "0", which is true; " 10" gives "10", which is false.
     */
    private static boolean isZeroResult(String response) {
        String key = "set_humid_detection:";
        String rest = response.substring(response.indexOf(key) + key.length());
        return rest.split("[&=]")[0].trim().equals("0");
    }
}
