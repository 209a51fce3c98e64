/*
 * After a failed bitrate option command, makes the bitrate setting clickable again, shows a
 * failure toast if the fragment is attached, and hides loading if isFinishLoading() returns true.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class VideoBitrateOptionFailRunnable implements Runnable {
    final VideoBitrateOptionCommandHandler handler;

    VideoBitrateOptionFailRunnable(VideoBitrateOptionCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Only clickability is restored; the setting's value is left as it was.
        if (handler.fragment.mBitRateSetting != null) {
            handler.fragment.mBitRateSetting.setClickable(true);
        }

        if (handler.fragment.getActivity() != null) {
            String msg = AndroidApplication.getStringResource(R.string.change_video_bitrate_option_fail);
            handler.fragment.showToast(msg);
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
