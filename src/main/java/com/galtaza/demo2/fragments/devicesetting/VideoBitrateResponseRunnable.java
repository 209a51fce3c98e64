/*
 * Checks the reply to a video bitrate command against the handler's commandName, re-enabling the
 * seek bar in either case. A matching reply stores the requested bitrate in videoBitrateIndex and
 * shows success. Anything else moves the seek bar back to videoBitrateIndex and shows failure.
 * Loading is hidden only when isFinishLoading() returns true.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class VideoBitrateResponseRunnable implements Runnable {
    final String response;
    final VideoBitrateCommandHandler handler;

    VideoBitrateResponseRunnable(VideoBitrateCommandHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (handler.fragment.mVideoBitrateSeekBar != null) {
            handler.fragment.mVideoBitrateSeekBar.setEnabled(true);
        }

        // Success needs the reply to equal commandName followed by ": 0", ignoring case. For a
        // command named "set_bitrate" that is "set_bitrate: 0"; "set_bitrate: 1" or null fails.
        if (response != null && response.equalsIgnoreCase(handler.commandName + ": 0")) {
            Log.d(DeviceSettingFragment.class.getSimpleName(), "Set video bitrate success");
            // The confirmed bitrate is kept in videoBitrateIndex, which both failure paths use to
            // reset the seek bar.
            handler.fragment.videoBitrateIndex = handler.bitRate;
            if (handler.fragment.getActivity() != null) {
                String msg = AndroidApplication.getStringResource(R.string.change_video_bitrate_success);
                handler.fragment.showToast(msg);
            }
        } else {
            Log.d(DeviceSettingFragment.class.getSimpleName(), "Set video bitrate fail");

            // return seekbar to old value
            if (handler.fragment.mVideoBitrateSeekBar != null) {
                handler.fragment.mVideoBitrateSeekBar.setProgress(handler.fragment.videoBitrateIndex);
            }

            if (handler.fragment.getActivity() != null) {
                String msg = AndroidApplication.getStringResource(R.string.change_video_bitrate_fail);
                handler.fragment.showToast(msg);
            }
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
