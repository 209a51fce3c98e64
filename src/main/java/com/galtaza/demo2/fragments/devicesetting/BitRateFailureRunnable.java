/*
 * Undoes the busy state after a failed bitrate change, on the uiHandler. A toast is shown only
 * while the fragment still has an activity, and the setting is re-enabled and made clickable so
 * the user can try again. The loading indicator is hidden only once isFinishLoading returns true.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class BitRateFailureRunnable implements Runnable {
    final BitRateCommandHandler handler;

    BitRateFailureRunnable(BitRateCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.getActivity() != null) {
            handler.fragment.showToast(AndroidApplication.getStringResource(R.string.change_video_bitrate_fail));
        }

        if (handler.fragment.mBitRateSetting != null) {
            handler.fragment.mBitRateSetting.setEnabled(true);
            handler.fragment.mBitRateSetting.setClickable(true);
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
