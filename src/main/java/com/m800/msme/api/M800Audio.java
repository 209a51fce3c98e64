package com.m800.msme.api;

import com.m800.msme.call.AudioDirector;
import com.m800.msme.jni.MSMEAudio;

import javax.annotation.Nonnull;

/**
 * Call audio: mute, speaker, bluetooth, tones and the audio mode of a call.
 */
public interface M800Audio {
    void initialize(AudioDirector audioDirector, MSMEAudio audio);
    void addAudioDelegate(M800AudioDelegate delegate);
    void removeAudioDelegate(M800AudioDelegate delegate);
    @Nonnull M800AudioRoutes getRoute();
    boolean isBluetoothHeadsetConnected();
    boolean isWiredHeadsetConnected();
    boolean isMute();
    boolean isPlaying();
    void mute();
    void unmute();
    void playDisconnect();
    void playRingback();
    void setActive(boolean active);
    void setBluetooth(boolean enable);
    void setCommunicationMode(boolean communicating, boolean force, String callInfoGuid);
    void setSpeaker(boolean enable);
    void stop();
}
