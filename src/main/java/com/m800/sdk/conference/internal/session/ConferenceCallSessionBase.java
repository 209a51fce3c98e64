/*
 * Base for conference sessions that wrap an InternalCallSession. answer, hangup, reject and
 * terminate are final and forward to abstract hooks. Subclasses supply the behaviour while the
 * public entry points stay fixed. The session ID given at construction serves as both call ID and
 * remote user ID, instead of values from the wrapped session.
 */
package com.m800.sdk.conference.internal.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.internal.CallSessionWrapper;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.internal.executor.Logger2;

public abstract class ConferenceCallSessionBase extends CallSessionWrapper {

    protected Logger2 logger;
    /**
     * Set once from the constructor's sessionId. Subclasses use it as the id in events and
     * requests.
     */
    protected String callId;

    public ConferenceCallSessionBase(InternalCallSession session, String sessionId, Logger2 logger) {
        super(session);
        this.callId = sessionId;
        this.logger = logger;
    }

    @Override
    public final void answer() {
        onAnswer();
    }

    protected abstract void onAnswer();

    @Override
    public void disableMedias(@NonNull IM800CallSession.Media media, @Nullable IM800CallSession.Media... medias) {
        new UnsupportedOperationException("Media cannot be changed in conference");
    }

    @Override
    public void enableMedias(@NonNull IM800CallSession.Media media, @Nullable IM800CallSession.Media... medias) {
        new UnsupportedOperationException("Media cannot be changed in conference");
    }

    @Override
    public String getCallID() {
        return callId;
    }

    @Override
    public String getRemoteUserID() {
        // Returns the same session ID as getCallID.
        return callId;
    }

    @Override
    public final void hangup() {
        onHangup();
    }

    protected abstract void onHangup();

    @Override
    public final void reject(@Nullable String description) {
        onReject(description);
    }

    protected abstract void onReject(@Nullable String description);

    @Override
    public void setMedias(@Nullable IM800CallSession.Media... medias) {
        new UnsupportedOperationException("Media cannot be changed in conference");
    }

    /**
     * Hold is not supported here: this always returns false and changes nothing.
     */
    @Override
    public boolean toggleHold() {
        return false;
    }

    @Override
    public final void terminate() {
        onTerminate();
    }

    protected abstract void onTerminate();

}
