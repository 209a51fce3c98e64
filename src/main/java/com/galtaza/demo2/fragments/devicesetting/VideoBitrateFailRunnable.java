package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

/**
 * Runs when the bitrate command fails with no reply. The seek bar is re-enabled and reset to the
 * last confirmed value in videoBitrateIndex, and a failure toast is shown if attached.
 */
class VideoBitrateFailRunnable implements Runnable {
    final VideoBitrateCommandHandler handler;

    VideoBitrateFailRunnable(VideoBitrateCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.mVideoBitrateSeekBar != null) {
            handler.fragment.mVideoBitrateSeekBar.setEnabled(true);
            // return seekbar to old value
            handler.fragment.mVideoBitrateSeekBar.setProgress(handler.fragment.videoBitrateIndex);
        }

        if (handler.fragment.getActivity() != null) {
            String msg = AndroidApplication.getStringResource(R.string.change_video_bitrate_fail);
            handler.fragment.showToast(msg);
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
