package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

/**
 * On failure the shown value is left as it was. Only the control is re-enabled, so the user can
 * try again.
 */
class BitRateFailureRunnable implements Runnable {
    final BitRateCommandHandler h;

    BitRateFailureRunnable(BitRateCommandHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        // A toast needs an attached activity.
        if (h.fragment.getActivity() != null) {
            h.fragment.showToast(AndroidApplication.getStringResource(R.string.change_video_bitrate_fail));
        }

        if (h.fragment.mBitRateSetting != null) {
            h.fragment.mBitRateSetting.setEnabled(true);
            h.fragment.mBitRateSetting.setClickable(true);
        }

        if (h.fragment.isFinishLoading()) {
            h.fragment.showLoading(false);
        }
    }
}
