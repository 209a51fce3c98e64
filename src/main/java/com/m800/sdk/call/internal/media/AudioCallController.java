package com.m800.sdk.call.internal.media;

import com.m800.msme.api.M800Audio;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallSession.Media;
import com.m800.sdk.call.internal.CallSessionStateManager;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives the speaker and mute state through M800Audio. Speaker changes can be reported to
 * SpeakerListeners, always on the executor and never on the calling thread.
 */
public class AudioCallController extends CallMediaController {

    /**
     * Copy-on-write, so the executor can iterate while listeners are added or removed from other
     * threads.
     */
    private Set<SpeakerListener> listeners = new CopyOnWriteArraySet<SpeakerListener>();
    private AtomicBoolean speakerState;
    /**
     * Read only while speakerOverridden is true. applyMedia clears that flag, so a new media set
     * starts from the video default.
     */
    private boolean speakerRequested;
    private boolean speakerOverridden = false;
    private AtomicBoolean muteState;
    private Set<Media> mediaTypes;
    private M800Audio audio;
    private HeadsetMonitor headsetMonitor;

    public AudioCallController(M800Audio audio,
                               CallSessionStateManager stateManager,
                               Executor executor,
                               HeadsetMonitor headsetMonitor,
                               AbstractLogger logger) {
        super(stateManager, executor, logger);
        this.audio = audio;
        this.headsetMonitor = headsetMonitor;
        speakerState = new AtomicBoolean(false);
        muteState = new AtomicBoolean(false);
    }

    @Override
    public void updateMedia(Set<Media> mediaTypes) {
        // Listeners hear the new value only when the media set differs from the last one. In both
        // branches the speaker is set to the video default and the override is ignored. The
        // override flag stays set, so a later applySpeaker brings the requested value back.
        if (!this.mediaTypes.equals(mediaTypes)) {
            this.mediaTypes = mediaTypes;
            applySpeakerState(needsSpeakerForVideo(headsetMonitor.isHeadsetConnected()), true);
        } else {
            applySpeakerState(needsSpeakerForVideo(headsetMonitor.isHeadsetConnected()), false);
        }
    }

    @Override
    public void applyMedia(Set<Media> mediaTypes) {
        this.mediaTypes = mediaTypes;

        // set the default speaker mode for audio and video
        speakerOverridden = false;

        // Starting state is applied silently. Listeners get nothing here.
        applySpeakerState(needsSpeakerForVideo(headsetMonitor.isHeadsetConnected()), false);

        // set the default mute state for audio and video
        muteState.set(false);
        audio.unmute();

    }

    public void removeSpeakerListener(SpeakerListener speakerListener) {
        listeners.remove(speakerListener);
    }

    public void addSpeakerListener(SpeakerListener speakerListener) {
        listeners.add(speakerListener);
    }

    /**
     * Applies the speaker state for the given headset state. With a headset connected the
     * speaker is turned off. Otherwise it takes the value requested through
     * setSpeakerOverride() if one was made, else it is on only for video.
     */
    public void applySpeaker(boolean headsetConnected) {
        // A connected headset always wins over an override.
        if (headsetConnected) {
            applySpeakerState(false, true);
        }
        else {
            // headsetConnected is false on this branch, so this is just "video is in the media
            // set".
            final boolean needsSpeaker = needsSpeakerForVideo(headsetConnected);

            applySpeakerState(speakerOverridden? speakerRequested : needsSpeaker, true);
        }
    }

    /**
     * Applies the given speaker value (overriding any other default) and notifies attached
     * listeners if notify is set to true. Returns the applied value.
     */
    boolean applySpeakerState(final boolean speakerState, boolean notify) {
        // Holding the lock keeps audio.setSpeaker and the stored value in step when two threads
        // set the speaker at once. The runnable captures this call's value, so each listener
        // update carries the value of the call that queued it.
        synchronized (this.speakerState) {

            audio.setSpeaker(speakerState);

            this.speakerState.set(speakerState);

            if (notify) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (SpeakerListener listener : listeners) {
                            listener.onSpeakerChanged(speakerState);
                        }
                    }
                });
            }
        }
        return speakerState;
    }

    /**
     * Returns true if video is on and no headset is connected.
     */
    private boolean needsSpeakerForVideo(boolean headsetConnected) {
        // A null media set counts as no video.
        return !headsetConnected && null != mediaTypes && mediaTypes.contains(Media.VIDEO);
    }

    /**
     * Tells the controller to use the given value for the speaker state while the call is
     * alive. Later calls to applySpeaker keep this value unless a headset is connected.
     */
    public void setSpeakerOverride(boolean speakerOn) {
        // Outside a live call the request is dropped entirely, including the override flag.
        if (stateManager.isCallAlive()) {
            this.speakerOverridden = true;
            this.speakerRequested = speakerOn;

            applySpeakerState(speakerOn, true);
        }
    }

    /**
     * Checks if headset is connected.
     */
    public boolean isHeadsetConnected() {
        return headsetMonitor.isHeadsetConnected();
    }

    /**
     * Checks if speaker is on.
     */
    public boolean isSpeakerOn() {
        return speakerState.get();
    }

    /**
     * Toggles the speaker state. This is equivalent to calling setSpeakerOverride(!isSpeakerOn()).
     * If there is no call, the current state of the speaker will be returned as-is.
     */
    public boolean toggleSpeaker() {
        if (stateManager.isCallAlive()) {
            // Flips the stored actual speaker state, not the last requested one. If a headset
            // forced it off, toggling turns it on.
            setSpeakerOverride(speakerRequested = !this.speakerState.get());
            return speakerRequested;
        }
        return isSpeakerOn();
    }

    /**
     * Checks if muted.
     */
    public boolean isMuted() {
        return muteState.get();
    }

    /**
     * Toggles the mute state.
     */
    public boolean toggleMute() {
        // Outside the talking state nothing changes, and false is returned whatever the stored
        // mute state is.
        if (stateManager.isTalking()) {
            // Keeps the read-flip-write atomic against other toggles. applyMedia sets muteState
            // without this lock.
            synchronized (muteState) {
                boolean mute = !muteState.get();
                if (mute) {
                    audio.mute();
                } else {
                    audio.unmute();
                }
                muteState.set(mute);
                return mute;
            }
        } else {
            return false;
        }
    }

    public HeadsetMonitor getHeadsetMonitor() {
        return headsetMonitor;
    }

    public void applyCommunicationMode(boolean enable, IM800CallSession session) {
        audio.setCommunicationMode(enable, false, session.getCallID());
    }

    /**
     * Called on the executor, one call per notifying speaker change.
     */
    public static interface SpeakerListener {

        public void onSpeakerChanged(boolean isOn);

    }

}
