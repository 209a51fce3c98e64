/*
 * Restores both volume seek bars after a failed speaker and mic volume command. It re-enables them
 * and moves them back to the volumes last stored on the fragment, then shows the failure toast and
 * hides loading if isFinishLoading allows.
 */
package com.galtaza.demo2.fragments.devicesetting;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

class SpeakerMicVolumeFailTask implements Runnable {
    final SpeakerMicVolumeHandler handler;

    SpeakerMicVolumeFailTask(SpeakerMicVolumeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Each seek bar is checked for null on its own, so a missing view does not stop the other
        // one being reset.
        if (handler.fragment.mSpeakerVolumeSeekBar != null) {
            handler.fragment.mSpeakerVolumeSeekBar.setEnabled(true);
            handler.fragment.mSpeakerVolumeSeekBar.setClickable(true);
            handler.fragment.mSpeakerVolumeSeekBar.setProgress(handler.fragment.speakerVolume);
        }

        if (handler.fragment.mMicVolumeSeekBar  != null) {
            handler.fragment.mMicVolumeSeekBar.setEnabled(true);
            handler.fragment.mMicVolumeSeekBar.setClickable(true);
            handler.fragment.mMicVolumeSeekBar.setProgress(handler.fragment.micVolume);
        }

        if(handler.fragment.getActivity() != null) {
            // This uses the handler's failStringId.
            handler.fragment.showToast(AndroidApplication.getStringResource(handler.failStringId));
        }

        if(handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
