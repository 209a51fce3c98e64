/*
 * Failure path for LowTempRequestHandler. It shows the low temperature failure toast while the
 * fragment is attached and hides loading only once isFinishLoading returns true.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class LowTempRequestFailureRunnable implements Runnable {
    final LowTempRequestHandler handler;

    LowTempRequestFailureRunnable(LowTempRequestHandler handler) {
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
