/*
 * Forwards every overridden session method to an inner session that can be replaced at runtime, so
 * callers keep one object for a call while the underlying session changes. setInternalCallSession
 * first copies state from the current inner session into the new one, then swaps it in.
 * CallEnvironment.wrapSession produces these wrappers, and CallSessionCache stores them by user
 * ID.
 */
package com.m800.sdk.call.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallVideoController;

import java.util.Date;
import java.util.Set;

public class CallSessionWrapper implements InternalCallSession {
    /**
     * Target of every forwarded call; protected so subclasses can reach it, and reassigned here
     * only by setInternalCallSession.
     */
    protected InternalCallSession mInternalCallSession;

    /**
     * No null check: a null session fails only when the first forwarded method runs.
     */
    public CallSessionWrapper(InternalCallSession internalCallSession) {
        mInternalCallSession = internalCallSession;
    }

    @Override
    public void terminate() {
        mInternalCallSession.terminate();
    }

    @Override
    public void hangup() {
        mInternalCallSession.hangup();
    }

    @Override
    public void setMedias(@Nullable final Media... media) {
        mInternalCallSession.setMedias(media);
    }

    @Override
    public void setIsForceHeld(boolean isForceHeld) {
        mInternalCallSession.setIsForceHeld(isForceHeld);
    }

    @Override
    public void sendDTMF(@NonNull final String tones) {
        mInternalCallSession.sendDTMF(tones);
    }

    @Override
    public Set<Media> getMedias() {
        return mInternalCallSession.getMedias();
    }

    @Override
    public void dial(final boolean isGSM) {
        mInternalCallSession.dial(isGSM);
    }

    @Override
    public void addCallSessionListener(final Listener listener) {
        // The listener is registered on whichever inner session is current at call time, not on
        // the wrapper, so it lives in that session's state.
        mInternalCallSession.addCallSessionListener(listener);
    }

    @Override
    public void addMediaListener(final MediaListener mediaListener) {
        mInternalCallSession.addMediaListener(mediaListener);
    }

    @Override
    public long getTalkingTime() {
        return mInternalCallSession.getTalkingTime();
    }

    @Override
    public void callBeginTalking() {
        mInternalCallSession.callBeginTalking();
    }

    @Override
    public void removeCallSessionListener(final Listener listener) {
        mInternalCallSession.removeCallSessionListener(listener);
    }

    @Override
    public void removeMediaListener(final MediaListener mediaListener) {
        mInternalCallSession.removeMediaListener(mediaListener);
    }

    @Override
    public boolean isMuted() {
        return mInternalCallSession.isMuted();
    }

    @Override
    public void copyStates(final InternalCallSession oldSession) {
        mInternalCallSession.copyStates(oldSession);
    }

    @Override
    public Date getStartTime() {
        return mInternalCallSession.getStartTime();
    }

    @Override
    public void reject(@Nullable final String code) {
        mInternalCallSession.reject(code);
    }

    @Override
    public boolean isCancelled() {
        return mInternalCallSession.isCancelled();
    }

    @Override
    public void setIsReconciled(final boolean isReconciled) {
        mInternalCallSession.setIsReconciled(isReconciled);
    }

    @Override
    public Set<Listener> getSessionListeners() {
        return mInternalCallSession.getSessionListeners();
    }

    @Override
    public void setSpeakerOn(final boolean on) {
        mInternalCallSession.setSpeakerOn(on);
    }

    @Override
    public CallType getCallType() {
        return mInternalCallSession.getCallType();
    }

    @Override
    public void rejectMediaOffer(final Media mediaType) {
        mInternalCallSession.rejectMediaOffer(mediaType);
    }

    @Override
    public boolean hasPendingMediaOffer() {
        return mInternalCallSession.hasPendingMediaOffer();
    }

    @Override
    public Date getEndTime() {
        return mInternalCallSession.getEndTime();
    }

    @Override
    public String getRemoteNativeContactID() {
        return mInternalCallSession.getRemoteNativeContactID();
    }

    @Override
    public void startFilePlayback(final String localPath, final boolean loop,
            final int loopCount, final boolean mixWithCallAudio,
            final long playbackId) {
        // All five playback arguments are forwarded as given; stopFilePlayback later takes the
        // same kind of playbackId.
        mInternalCallSession.startFilePlayback(localPath, loop, loopCount,
                mixWithCallAudio, playbackId);
    }

    /**
     * Returns the unwrapped inner session for code that needs the object itself rather than the
     * wrapper.
     */
    public InternalCallSession getInternalCallSession() {
        return mInternalCallSession;
    }

    @Override
    public IM800CallVideoController getVideoController() {
        return mInternalCallSession.getVideoController();
    }

    @Override
    public void enableMedias(@NonNull final Media media,
            @Nullable final Media... mediaArray) {
        mInternalCallSession.enableMedias(media, mediaArray);
    }

    /**
     * Order matters: copyStates runs against the still-current session before it is replaced, so
     * the new session takes over its state. Swapping the two lines would copy the new session into
     * itself. A null argument throws before the field changes, so the old session stays in place.
     */
    public void setInternalCallSession(final InternalCallSession internalCallSession) {
        internalCallSession.copyStates(mInternalCallSession);
        // From here on, every forwarded call, including later listener registrations, reaches the
        // new session.
        mInternalCallSession = internalCallSession;
    }

    @Override
    public boolean isAnswered() {
        return mInternalCallSession.isAnswered();
    }

    @Override
    public Direction getDirection() {
        return mInternalCallSession.getDirection();
    }

    @Override
    public boolean toggleSpeaker() {
        return mInternalCallSession.toggleSpeaker();
    }

    @Override
    public boolean isSpeakerOn() {
        return mInternalCallSession.isSpeakerOn();
    }

    @Override
    public boolean isReconciled() {
        return mInternalCallSession.isReconciled();
    }

    @Override
    public State getState() {
        return mInternalCallSession.getState();
    }

    @Override
    public void acceptMediaOffer(final Media mediaType) {
        mInternalCallSession.acceptMediaOffer(mediaType);
    }

    @Override
    public String getRemoteUserID() {
        return mInternalCallSession.getRemoteUserID();
    }

    @Override
    public void disableMedias(@NonNull final Media media,
            @Nullable final Media... mediaArray) {
        mInternalCallSession.disableMedias(media, mediaArray);
    }

    @Override
    public void stopFilePlayback(final long playbackId) {
        mInternalCallSession.stopFilePlayback(playbackId);
    }

    @Override
    public int getTerminateCode() {
        return mInternalCallSession.getTerminateCode();
    }

    @Override
    public boolean toggleMute() {
        return mInternalCallSession.toggleMute();
    }

    @Override
    public String getCallID() {
        return mInternalCallSession.getCallID();
    }

    @Override
    public Date getEstablishedTime() {
        return mInternalCallSession.getEstablishedTime();
    }

    @Override
    public void answer() {
        mInternalCallSession.answer();
    }

    @Override
    public boolean toggleHold() {
        return mInternalCallSession.toggleHold();
    }
}
