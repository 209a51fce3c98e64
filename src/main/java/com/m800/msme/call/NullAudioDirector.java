/*
 * Audio director that does nothing: M800ClientFactory.createClient builds it instead of
 * AudioDirectorImpl when full audio controls are disabled, leaving audio routing, muting and tones
 * to the app.
 */
package com.m800.msme.call;

import android.content.Context;

import com.m800.msme.api.M800AudioRoutes;

public class NullAudioDirector extends AudioDirector {
    NullAudioDirector() {
    }


    @Override
    public void initialize(Context context) {

    }

    @Override
    protected void onAudioRouteChanged(boolean wiredHeadsetOn, boolean bluetoothOn, String routeName) {

    }

    @Override
    public void unmute() {

    }

    @Override
    public void mute() {

    }

    @Override
    public boolean isMute() {
        // Unlike the other queries here, mute state comes from the base AudioDirector's own
        // implementation.
        return super.isMute();
    }

    @Override
    public void playDisconnect() {

    }

    @Override
    public void playRingback() {

    }

    @Override
    protected M800AudioRoutes getAudioRoutes() {
        return null;
    }

    @Override
    public boolean isRinging() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    protected void setSpeakerphoneOn(boolean enableSpeaker) {

    }

    @Override
    protected void setMicrophoneMuted(boolean micMuted) {

    }

    @Override
    protected boolean isAudioActive() {
        // Always false, so each createClient call runs initialize again and passes this director
        // to the audio layer again.
        return false;
    }

    @Override
    public void setActive(boolean active){

    }
}
