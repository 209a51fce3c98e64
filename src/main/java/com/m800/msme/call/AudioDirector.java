package com.m800.msme.call;

import android.content.Context;

import com.m800.msme.api.M800AudioRoutes;
import com.m800.msme.jni.MSMEAndroidAudioDirector;

import javax.annotation.Nonnull;

/**
 * The Android side of call audio that the native engine drives (mute, tones, active state), plus
 * the routing and audio mode that {@link AudioFacade} forwards. The hooks a director does not
 * override do nothing and report inactive.
 */
public abstract class AudioDirector extends MSMEAndroidAudioDirector {

    public abstract void initialize(Context context);

    protected boolean isInitialized() {
        return false;
    }

    /**
     * M800ClientFactory runs initialize while this is false.
     */
    protected boolean isAudioActive() {
        return isInitialized();
    }

    protected void onAudioRouteChanged(boolean wiredHeadsetOn, boolean bluetoothOn, String routeName) {
    }

    protected M800AudioRoutes getAudioRoutes() {
        return null;
    }

    @Nonnull
    protected M800AudioRoutes getRoute() {
        M800AudioRoutes routes = getAudioRoutes();
        return routes != null ? routes : M800AudioRoutes.UNKNOWN;
    }

    public boolean isRinging() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isBluetoothHeadsetConnected() {
        return false;
    }

    public boolean isWiredHeadsetConnected() {
        return false;
    }

    protected void setBluetoothEnabled(boolean enabled) {
    }

    protected void setSpeakerphoneOn(boolean enableSpeaker) {
    }

    protected void setMicrophoneMuted(boolean micMuted) {
    }

    protected void setSpeaker(boolean enabled) {
        setSpeakerphoneOn(enabled);
    }

    protected void setCommunicationMode(boolean enabled, boolean forceToEnable, String callId) {
    }
}
