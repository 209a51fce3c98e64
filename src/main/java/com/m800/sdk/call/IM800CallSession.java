package com.m800.sdk.call;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Set;

/**
 * <p>
 * M800 call session object associated with a voice call. It provides methods to control the ongoing
 * call as well as registering callback objects to receive progress information.</p>
 *
 * @see IM800CallSession.Listener
 */
public interface IM800CallSession {

    /**
     * Direction of the call
     */
    enum Direction {

        /**
         * Incoming call
         */
        Incoming,

        /**
         * Outgoing call
         */
        Outgoing

    }

    /**
     * Type of the call
     */
    enum CallType {

        /**
         * Onnet call
         */
        Onnet,

        /**
         * Offnet call
         */
        Offnet

    }

    /**
     * Current state of this call session
     */
    enum State {

        /**
         * Call session has been created but has not {@link #answer() been answered}
         */
        Created,

        /**
         * Ongoing asynchronous operation for answering the call
         */
        Answering,

        /**
         * The call has been answered and the call engine is setting up the media connection
         */
        Established,

        /**
         * Call in progress
         */
        Talking,

        /**
         * Call is trying to re-connect
         */
        Reconnecting,

        /**
         * The call has been put on hold (by request)
         */
        Hold,

        /**
         * The call has been put on hold (without local user's request)
         *
         * @see Listener#onStateChange(IM800CallSession.State)
         */
        ForceHold,

        /**
         * The call has been put on hold (by other session)
         */
        RemoteHold,

        /**
         * The call has ended and is about to be destroyed
         */
        Terminated,

        /**
         * The call has ended and this session has been destroyed
         */
        Destroyed

    }

    /**
     * Medias used in the call
     */
    enum Media {

        /**
         * Video
         */
        VIDEO,

        /**
         * Audio
         */
        AUDIO

    }

    /**
     * <p>
     * Listener for observing changes in the progress of this call, such as state changes when the
     * call has ended, put on hold, etc.</p>
     */
    interface Listener {

        /**
         * Called when the state of this session has changed
         *
         * @param state New state
         * @see State
         */
        void onStateChange(State state);

        /**
         * Called when speaker is toggled
         * @param toggled true if speaker is on
         */
        void onSpeakerToggled(boolean toggled);

    }

    /**
     * <p>
     * Listener for observing media changes in the call</p>
     */
    interface MediaListener {

        /**
         * Called when a media i.e video or audio is paused due to the network interruption.
         *
         * @param media A stream media
         */
        void onMediaStreamLost(Media media);

        /**
         * Called when a media i.e video or audio is resumed due to the recovered network.
         *
         * @param media A stream media
         */
        void onMediaStreamResumed(Media media);

        /**
         * A new media is offered to the receiver.
         *
         * @param media A stream media
         */
        void onMediaOffered(Media media);

        /**
         * Remote party has accepted to offer new media
         *
         * @param media A stream media
         */
        void onMediaOfferAccepted(Media media);

        /**
         * Remote party has rejected to offer new media
         *
         * @param media A stream media
         */
        void onMediaOfferRejected(Media media);

        /**
         * Media has been removed
         *
         * @param media A stream media
         */
        void onMediaRemoved(Media media);

        /**
         * Reports the quality of the stream.
         *
         * @param int1 fraction lost
         * @param int2 loss packet
         */
        void onQualityReport(long int1, long int2);
    }

    /**
     * Add listener for observing the progress of this call session.
     *
     * @param listener Listener
     */
    void addCallSessionListener(Listener listener);

    /**
     * Remove listener previously added by {@link #addCallSessionListener(Listener)}
     *
     * @param listener Listener
     */
    void removeCallSessionListener(Listener listener);

    /**
     * Answer the call.
     */
    void answer();

    /**
     * Reject the call.
     *
     * @param reason Optional reason.
     */
    void reject(@Nullable String reason);

    /**
     * Terminate the call.
     */
    void hangup();

    /**
     * Trigger the sending of DTMF key from this call.
     *
     * @param key Tone
     */
    void sendDTMF(@NonNull String key);

    /**
     * Toggle the "On Hold" (place the call on hold or release it) status for this call.
     *
     * @return if on-hold is successfully toggled, return true otherwise false
     */
    boolean toggleHold();

    /**
     * Toggle the "Mute" (mute the on-going call or unmute it) status for this call.
     *
     * @return if mute is successfully toggled, return true otherwise false
     */
    boolean toggleMute();

    /**
     * Toggle the speaker (on or off) for this call.
     *
     * @return true if speaker is being toggled, return false otherwise
     */
    boolean toggleSpeaker();

    /**
     * Check if the speaker is {@link #toggleSpeaker() toggled}.
     *
     * @return true if speaker is on
     */
    boolean isSpeakerOn();

    /**
     * Set the speaker status
     *
     * @param isSpeakerOn Whether to turn the speaker on or off
     */
    void setSpeakerOn(boolean isSpeakerOn);

    /**
     * Check if the call is  {@link #toggleMute() mute}d.
     *
     * @return true if call is muted otherwise false
     */
    boolean isMuted();

    /**
     * Returns state of this call session
     *
     * @return State
     * @see State
     */
    State getState();

    /**
     * Returns the direction of this call.
     *
     * @return Direction
     * @see Direction
     */
    Direction getDirection();

    /**
     * Returns the type of this call.
     *
     * @return CallType
     * @see CallType
     */
    CallType getCallType();

    /**
     * Returns the user id of the remote party.
     *
     * @return Remote's user id
     */
    String getRemoteUserID();

    /**
     * Returns the native contact id of the remote party.
     *
     * @return Remote's native contact id
     */
    String getRemoteNativeContactID();

    /**
     * Returns the call id for this call.
     *
     * @return Call ID
     */
    String getCallID();

    /**
     * Returns the time when this call is created.
     *
     * @return Time
     */
    Date getStartTime();

    /**
     * Returns the time when this call is answered by remote party.
     *
     * @return Time
     */
    Date getEstablishedTime();

    /**
     * Returns the time when the call is ended.
     *
     * @return Time
     */
    Date getEndTime();

    /**
     * Returns the time (in ms) that the call has been in Talking state.
     *
     * @return long value in ms
     */
    long getTalkingTime();

    /**
     * Returns the terminate code when this call is ended. Possible values
     * are constants defined at TerminateCodes.
     *
     * @return int
     */
    int getTerminateCode();

    /**
     * Enable capture medias listed
     *
     * @param media First media to be taken
     * @param mediaList Medias to be taken
     */
    void enableMedias(@NonNull Media media, @NonNull Media... mediaList);

    /**
     * Disable capture medias listed
     *
     * @param media First media to be stopped
     * @param mediaList Medias to be stopped
     */
    void disableMedias(@NonNull Media media, @NonNull Media... mediaList);

    /**
     * Set capture medias for this call
     *
     * @param mediaList Medias to be taken
     */
    void setMedias(@NonNull Media... mediaList);

    /**
     * Get medias for this call
     *
     * @return All medias being used
     */
    Set<Media> getMedias();

    /**
     * Add media object for observing the media progress of this call session.
     *
     * @param mediaListener Listener
     */
    void addMediaListener(MediaListener mediaListener);

    /**
     * Remove a media object added by {@link #addMediaListener(MediaListener)}
     *
     * @param mediaListener Listener
     */
    void removeMediaListener(MediaListener mediaListener);

    /**
     * Accept the media offer.
     *
     * @param media the media being offered
     */
    void acceptMediaOffer(Media media);

    /**
     * Reject the media offer.
     *
     * @param media the media being offered
     */
    void rejectMediaOffer(Media media);

    /**
     * Check if there is a pending media offer or not.
     *
     * @return true if there is a pending media offer otherwise false
     */
    boolean hasPendingMediaOffer();

    /**
     * Start to playback an audio file as replacement of the real audio stream.
     *
     * @param filename      The full path of an audio file.
     * @param setToLoop     If true, the playback is set to loop.
     * @param mixingMs      Specify the time span for mixing the playback audio
     *                      and the real audio.
     * @param playOnly      Specify the audio stream is from the file only.
     * @param audioLevelPct Specify the audio level for mixing.
     */
    void startFilePlayback(String filename, boolean setToLoop,
            int audioLevelPct, boolean playOnly, long mixingMs);

    /**
     * Stop to playback an audio file as replacement of the real audio stream.
     *
     * @param mixingMs Specify the time span for stop mixing the playback audio.
     */
    void stopFilePlayback(long mixingMs);

    /**
     * Returns the video controller of this call session
     *
     * @return IM800CallVideoController
     */
    IM800CallVideoController getVideoController();

    /**
     * Return true if the call has been answered, false otherwise
     *
     * @return true if the call has been answered
     */
    boolean isAnswered();
}
