/*
 * After a failed flicker command, makes the flicker setting clickable again, shows a failure toast
 * and hides loading when isFinishLoading() returns true.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class FlickerFailRunnable implements Runnable {
    final FlickerCommandHandler handler;

    FlickerFailRunnable(FlickerCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.mFlickerSetting != null) {
            handler.fragment.mFlickerSetting.setClickable(true);
        }

        // The toast is shown here without a getActivity() check.
        String msg = AndroidApplication.getStringResource(R.string.change_flicker_rate_fail);
        handler.fragment.showToast(msg);

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
