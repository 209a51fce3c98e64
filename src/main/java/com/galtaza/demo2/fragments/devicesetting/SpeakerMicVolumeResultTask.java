/*
 * Handles a speaker and mic volume response on fragment.uiHandler and first re-enables both seek
 * bars. On success it stores the new volumes on the fragment and shows the success toast.
 * Otherwise it moves the bars back to the stored volumes and shows the failure toast.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.util.Log;

import com.android.appkit.AndroidApplication;

class SpeakerMicVolumeResultTask implements Runnable {
    final SpeakerMicVolumeHandler handler;
    final String response;

    SpeakerMicVolumeResultTask(SpeakerMicVolumeHandler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            if (handler.fragment.mSpeakerVolumeSeekBar != null) {
                handler.fragment.mSpeakerVolumeSeekBar.setEnabled(true);
                handler.fragment.mSpeakerVolumeSeekBar.setClickable(true);
            }

            if (handler.fragment.mMicVolumeSeekBar  != null) {
                handler.fragment.mMicVolumeSeekBar.setEnabled(true);
                handler.fragment.mMicVolumeSeekBar.setClickable(true);
            }

            // The device answers "<key>: 0" on success
            if (response != null && response.equalsIgnoreCase(handler.key + ": 0")) {
                // Matching ignores case but not spacing: with key "vol", "VOL: 0" succeeds, while
                // "vol:0" or a null response fails.
                Log.d("DeviceSettingFragment", "Set video speaker & mic success");

                if(handler.fragment.getActivity() != null) {
                    handler.fragment.showToast(AndroidApplication.getStringResource(handler.successStringId));
                }

                // Remember the applied volumes
                handler.fragment.speakerVolume = handler.newSpeakerVolume;
                // These stored values are what later failures reset the seek bars to.
                handler.fragment.micVolume   = handler.newMicVolume;

            } else {  // failed or timeout
                Log.d("DeviceSettingFragment", "Set video speaker & mic fail");

                // Moves the bars back to the last stored volumes.
                if(handler.fragment.mSpeakerVolumeSeekBar != null) {
                    handler.fragment.mSpeakerVolumeSeekBar.setProgress(handler.fragment.speakerVolume);
                }

                if(handler.fragment.mMicVolumeSeekBar != null) {
                    handler.fragment.mMicVolumeSeekBar.setProgress(handler.fragment.micVolume);
                }

                if(handler.fragment.getActivity() != null) {
                    handler.fragment.showToast(AndroidApplication.getStringResource(handler.failStringId));
                }
            }

            if(handler.fragment.isFinishLoading()) {
                handler.fragment.showLoading(false);
            }

        } catch(Exception ex) {
            // Any exception is printed and dropped, so the steps after the throwing call,
            // including hiding loading, are skipped.
            ex.printStackTrace();
        }
    }
}
