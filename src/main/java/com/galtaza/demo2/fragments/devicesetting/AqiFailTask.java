/*
 * Runs on fragment.uiHandler after an AQI command fails, putting the AQI controls into the state
 * opposite the request and showing the matching failure toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class AqiFailTask implements Runnable {
    final AqiRequestHandler handler;

    AqiFailTask(AqiRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.getActivity() != null) {
            int toastStringId;
            // An enableValue of 0 means a disable request, so on failure AQI is enabled and shown
            // again.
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

        // This check sits outside the activity check, so loading can still be hidden when the
        // activity is gone.
        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
