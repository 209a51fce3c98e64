package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

/**
 * Used when the command got no response, as opposed to a rejected one.
 */
class HighTempFailureRunnable implements Runnable {
    final HighTempCommandHandler h;

    HighTempFailureRunnable(HighTempCommandHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        // Skip the toast without an attached activity.
        if (h.fragment.getActivity() != null) {
            h.fragment.showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_fail));
        }

        if (h.fragment.isFinishLoading()) {
            h.fragment.showLoading(false);
        }
    }
}
