/*
 * Implements the public M800Audio API by forwarding. Delegate registration goes to
 * AudioEventCenter, microphone mute to the MSMEAudio binding, and routing, focus, tones and
 * communication mode to the AudioDirector. It holds no audio state of its own. The event center is
 * given at construction, but director and msmeAudio stay null until initialize runs, so any call
 * that uses them needs initialize first.
 */
package com.m800.msme.call;

import com.m800.msme.api.Log;
import com.m800.msme.api.M800Audio;
import com.m800.msme.api.M800AudioDelegate;
import com.m800.msme.api.M800AudioRoutes;
import com.m800.msme.jni.MSMEAudio;

import javax.annotation.Nonnull;

public class AudioFacade implements M800Audio {
	
    private AudioDirector director;
    private MSMEAudio msmeAudio;
    private AudioEventCenter eventCenter;

    AudioFacade(AudioEventCenter eventCenter) {
        this.eventCenter = eventCenter;
    }

    @Override
    public void addAudioDelegate(M800AudioDelegate iAudioDelegate) {
        Log.d("M800Client", "addAudioDelegate");
        eventCenter.addDelegate(iAudioDelegate);
    }

    @Nonnull
    @Override
    public M800AudioRoutes getRoute() {
        Log.d("M800Client", "getRoute");
        return director.getRoute();
    }

    /**
     * Stores both collaborators; calling it again replaces them.
     */
    @Override
    public void initialize(AudioDirector audioDirector, MSMEAudio audio) {
        this.director = audioDirector;
        this.msmeAudio = audio;
    }

    @Override
    public boolean isBluetoothHeadsetConnected() {
        return director.isBluetoothHeadsetConnected();
    }

    @Override
    public boolean isMute() {
        Log.d("M800Client", "isMute");
        // Mute state and the mute and unmute calls go to MSMEAudio, not to the director's own mute
        // methods.
        return msmeAudio.isMute();
    }

    @Override
    public boolean isPlaying() {
        Log.d("M800Client", "isPlaying");
        return director.isPlaying();
    }

    @Override
    public boolean isWiredHeadsetConnected() {
        return director.isWiredHeadsetConnected();
    }

    @Override
    public void mute() {
        Log.d("M800Client", "Mute");
        msmeAudio.mute();

    }

    @Override
    public void playDisconnect() {
        Log.d("M800Client", "playStop");
        // With AudioDirectorImpl, this plays the connected tone once.
        director.playDisconnect();
    }

    @Override
    public void playRingback() {
    }

    @Override
    public void removeAudioDelegate(M800AudioDelegate iAudioDelegate) {
        Log.d("M800Client", "removeAudioDelegate");
        eventCenter.removeDelegate(iAudioDelegate);
    }

    @Override
    public void setActive(boolean active) {
        Log.d("M800Client", "setActive");
        director.setActive(active);
    }

    @Override
    public void setBluetooth(boolean enable) {
        Log.d("M800Client", "setBluetooth:" + String.valueOf(enable));
        // Maps to the director's SCO switch. With AudioDirectorImpl it has no effect until
        // initialize has created the Bluetooth controller.
        director.setBluetoothEnabled(enable);
    }

    @Override
    public void setCommunicationMode(boolean communicating, boolean force,
            String callInfoGuid) {
        Log.d("M800Client", "setCommunicationMode");
        // callInfoGuid is passed through; AudioDirectorImpl only logs it.
        director.setCommunicationMode(communicating, force, callInfoGuid);
    }

    @Override
    public void setSpeaker(boolean enable) {
        Log.d("M800Client", "setSpeaker:" + String.valueOf(enable));
        director.setSpeaker(enable);
    }

    @Override
    public void stop() {
        Log.d("M800Client", "stop");
        // With AudioDirectorImpl, this ends only the ring-back loop.
        director.stop();
    }

    @Override
    public void unmute() {
        Log.d("M800Client", "UnMute");
        msmeAudio.unmute();
    }

}
