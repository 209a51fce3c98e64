/*
 * Watches the audio engine for wired and Bluetooth headset changes, reports them to a single
 * listener, and answers whether any headset is connected now. The constructor registers the
 * monitor as an audio delegate, so callbacks can arrive as soon as it is built.
 */
package com.m800.sdk.call.internal.media;

import com.m800.msme.api.M800Audio;
import com.m800.msme.api.M800AudioDelegate;

/**
 * Headset plugged connection monitor
 */
public class HeadsetMonitor implements M800AudioDelegate {

    private M800Audio audio;

    private HeadsetListener listener;

    public HeadsetMonitor(M800Audio audio) {
        this.audio = audio;
        audio.addAudioDelegate(this);
    }

    /**
     * Does nothing until setListener has been given a non-null listener.
     */
    private void dispatchHeadsetState(boolean connected) {
        if (listener != null) {
            if (connected) {
                listener.onHeadsetConnected();
            } else {
                listener.onHeadsetDisconnected();
            }
        }
    }

    /**
     * Checks if headset is connected.
     */
    public boolean isHeadsetConnected() {
        // True if either a wired or a Bluetooth headset is reported, and false when there is no
        // audio engine.
        return audio != null &&
                (audio.isWiredHeadsetConnected() || audio.isBluetoothHeadsetConnected());
    }

    /**
     * Audio focus changes are ignored.
     */
    @Override
    public void onAudioFocusChange(int focusState) {
    }

    @Override
    public void onBluetoothHeadsetConnectionChanged(boolean connected) {
        dispatchHeadsetState(connected);
    }

    @Override
    public void onWiredHeadsetConnectionChanged(boolean connected) {
        dispatchHeadsetState(connected);
    }

    /**
     * Replaces any earlier listener, and passing null stops dispatch.
     */
    public void setListener(HeadsetListener listener) {
        this.listener = listener;
    }

    public static interface HeadsetListener {

        public void onHeadsetConnected();

        public void onHeadsetDisconnected();

    }
}
