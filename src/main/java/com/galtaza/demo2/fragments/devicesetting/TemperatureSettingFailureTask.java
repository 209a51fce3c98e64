/*
 * Reverts the temperature setting after the enable or disable command fails with no reply, then
 * re-enables the control. The presenter's loading check runs even with no view.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class TemperatureSettingFailureTask implements Runnable {

    final TemperatureSettingHandler handler;

    TemperatureSettingFailureTask(TemperatureSettingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.view != null) {
            int toastMsgRes;
            // enabled 0 was a disable request, so the setting is shown as on again. Any other
            // value was an enable request, so it is shown as off.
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

            handler.presenter.view.setTemperatureEnabled(true);
        }

        handler.presenter.hideLoadingIfFinished();
    }
}
