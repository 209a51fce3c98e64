/*
 * Applies the device's reply to a temperature enable or disable request. Any reply containing
 * "set_temp_detection:" is treated as success; null or other text takes the failure branch, which
 * shows the opposite of the request. Only a successful enable passes part of the reply to
 * updateTemperatureInfo. On every path the control is re-enabled if a view exists, and the loading
 * check runs.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.TrackUtils;

class TemperatureSettingResponseTask implements Runnable{

    final TemperatureSettingHandler handler;
    final String res;

    TemperatureSettingResponseTask(TemperatureSettingHandler handler, String res) {
        this.handler = handler;
        this.res = res;
    }

    @Override
    public void run() {
        // Matching uses contains, so text before or after the key, such as a trailing value, still
        // counts as success.
        if (res != null && res.contains("set_temp_detection:")) {
            int toastMsgRes;
            if (handler.enabled == 0) {
                toastMsgRes = R.string.disable_temperature_success;
                if (handler.presenter.view != null) {
                    handler.presenter.view.updateTemperatureSetting(false);
                    handler.presenter.view.hideTemperatureSetting();
                }
            } else {
                toastMsgRes = R.string.enable_temperature_success;
                if (handler.presenter.view != null) {
                    handler.presenter.view.updateTemperatureSetting(true);
                    handler.presenter.view.showTemperatureSetting();
                }
                // Passes the text between the first and second '='. For example, "a = b" gives
                // "b". A reply without text after '=' passes nothing. This runs even with no view.
                String[] parts = res.split("=");
                if (parts.length > 1) {
                    handler.presenter.updateTemperatureInfo(parts[1].trim());
                }
            }

            if (handler.presenter.view != null) {
                handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(toastMsgRes));
            }

            // This is tracked on any success, even with no view. enabled 1 is recorded as true and
            // every other value as false.
            TrackUtils.trackUserClick("Camera Settings/Temperature", handler.enabled == 1, handler.presenter.device);
        } else {
            int toastMsgRes;
            Log.d(DeviceSettingPresenter.TAG, "enableTempReq fail");
            // With no view, the failure branch only logs and no toast is built.
            if (handler.presenter.view != null) {
                if (handler.enabled == 0) {
                    toastMsgRes = R.string.disable_temperature_fail;
                    handler.presenter.view.updateTemperatureSetting(true);
                    handler.presenter.view.showTemperatureSetting();
                } else {
                    toastMsgRes = R.string.enable_temperature_fail;
                    handler.presenter.view.updateTemperatureSetting(false);
                    handler.presenter.view.hideTemperatureSetting();
                }

                handler.presenter.view.showToast(AndroidApplication
                        .getStringResource(toastMsgRes));
            }
        }

        if (handler.presenter.view != null) {
            handler.presenter.view.setTemperatureEnabled(true);
        }
        // This runs on every path, with or without a view.
        handler.presenter.hideLoadingIfFinished();
    }
}
