/*
 * After a flicker command gets any reply, sets the flicker setting to the requested value,
 * refreshes its summary, re-enables it and shows a success toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class FlickerSuccessRunnable implements Runnable {
    final FlickerCommandHandler handler;

    FlickerSuccessRunnable(FlickerCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.mFlickerSetting != null) {
            handler.fragment.mFlickerSetting.setCurrentValue(handler.flicker);
            handler.fragment.mFlickerSetting.updateSummary();
            handler.fragment.mFlickerSetting.setEnabled(true);
            handler.fragment.mFlickerSetting.setClickable(true);
        }

        // The message is the set_command_success string formatted with the flicker_settings string
        // as its argument. It is shown even when the setting is null.
        String msg = AndroidApplication.getStringResource(R.string.set_command_success, AndroidApplication.getStringResource(R.string.flicker_settings));
        handler.fragment.showToast(msg);

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
