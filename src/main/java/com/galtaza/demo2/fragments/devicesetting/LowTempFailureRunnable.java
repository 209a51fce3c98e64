/*
 * Reports a failed low temperature command. It shows a failure toast only while the fragment has
 * an activity, then hides the loading indicator if isFinishLoading allows. No setting view is
 * touched.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class LowTempFailureRunnable implements Runnable {
    final LowTempCommandHandler handler;

    LowTempFailureRunnable(LowTempCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.getActivity() != null) {
            handler.fragment.showToast(AndroidApplication.getStringResource(R.string.change_low_temperature_fail));
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
