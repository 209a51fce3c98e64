/*
 * Reverts the humidity UI after the command fails to send. It restores the state from before the
 * request and shows a matching failure toast, only while the fragment has an activity. Loading is
 * hidden when isFinishLoading allows.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class HumidityFailureRunnable implements Runnable {
    final HumidityCommandHandler handler;

    HumidityFailureRunnable(HumidityCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.getActivity() != null) {
            // A failed disable (enable == 0) turns humidity back on and shows its setting. A
            // failed enable turns it off and hides the setting.
            if (handler.enable == 0){
                handler.fragment.enableHumidity();
                handler.fragment.showHumiditySetting();
            } else {
                handler.fragment.disableHumidity();
                handler.fragment.hideHumiditySetting();
            }
            // The message names the attempted action, for example "disable failed" when enable is
            // 0.
            handler.fragment.showToast(AndroidApplication.getStringResource(handler.enable == 0 ?
                    R.string.disable_humidity_fail : R.string.enable_humidity_fail));
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
