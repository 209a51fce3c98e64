/*
 * Implements the SDK video controller so that nothing happens. Setters and container calls are
 * empty, listeners are not stored, the camera queries return false, and getCaptureCamera returns
 * null.
 */
package com.m800.uikit.util;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.m800.sdk.call.IM800CallVideoController;

public class EmptyVideoController implements IM800CallVideoController {
    @Override
    public void addListener(Listener listener) {
    }

    @Override
    public boolean isCaptureCameraEnabled() {
        return false;
    }

    @Override
    public void setCaptureCameraEnabled(boolean b) {

    }

    @Override
    public CaptureCamera getCaptureCamera() {
        // Callers must handle null here, since no capture camera is ever reported.
        return null;
    }

    @Override
    public boolean isRemoteCameraOn() {
        return false;
    }

    @Override
    public void setCaptureCamera(CaptureCamera captureCamera) {

    }

    @Override
    public boolean toggleCaptureCamera() {
        // Returns false because there is no camera to switch.
        return false;
    }

    @Override
    public void setLocalVideoContainer(boolean b, ViewGroup viewGroup) {

    }

    @Override
    public void releaseLocalVideoContainer() {

    }

    @Override
    public void setRemoteVideoContainer(boolean b, ViewGroup viewGroup) {

    }

    @Override
    public void removeListener(Listener listener) {
    }

    @Override
    public void releaseRemoteVideoContainer() {

    }

    @Override
    public void setVideoProfile(@NonNull Profile profile) {

    }
}
