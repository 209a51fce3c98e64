/*
 * Failure path for HighTempRequestHandler. It shows the high temperature failure toast while the
 * fragment is attached and hides the loading indicator only when isFinishLoading returns true; it
 * changes no setting views.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class HighTempRequestFailureRunnable implements Runnable {
    final HighTempRequestHandler handler;

    HighTempRequestFailureRunnable(HighTempRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.getActivity() != null) {
            handler.fragment.showToast(AndroidApplication.getStringResource(R.string.change_high_temperature_fail));
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
