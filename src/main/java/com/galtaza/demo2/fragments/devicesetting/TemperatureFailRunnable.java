/*
 * Reverts the temperature UI after a failed enable or disable command, so the view shows the state
 * from before the request, and then shows a matching failure toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class TemperatureFailRunnable implements Runnable {
    final TemperatureCommandHandler handler;

    TemperatureFailRunnable(TemperatureCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // When getActivity() is null, the whole revert is skipped, not just the toast.
        if (handler.fragment.getActivity() != null) {
            int msg;
            // Flag 0 was a disable request, so the feature is shown as enabled again. Any other
            // flag was an enable request, so the feature is hidden again.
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

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
