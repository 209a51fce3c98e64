package com.m800.msme.api;

/**
 * Audio device events, registered through {@link M800Audio#addAudioDelegate}.
 */
public interface M800AudioDelegate {
    void onAudioFocusChange(int focusChange);
    void onBluetoothHeadsetConnectionChanged(boolean connected);
    void onWiredHeadsetConnectionChanged(boolean connected);
}
