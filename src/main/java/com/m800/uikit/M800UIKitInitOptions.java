/*
 * Holds the single option given when UIKit is initialized: whether video calls are enabled.
 */
package com.m800.uikit;

public class M800UIKitInitOptions {

    private boolean videoCallEnabled;

    public M800UIKitInitOptions(boolean videoCallEnabled) {
        this.videoCallEnabled = videoCallEnabled;
    }

    public boolean isVideoCallEnabled() {
        return videoCallEnabled;
    }
}
