/*
 * Conference session for an incoming invitation. Answering and rejecting do nothing locally.
 * Hangup and terminate use the run-once termination inherited from TerminableCallSession.
 */
package com.m800.sdk.conference.internal.session;

import androidx.annotation.Nullable;

import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;

public class IncomingCallSession extends TerminableCallSession {

    public IncomingCallSession(InternalCallSession session,
                               String sessionId,
                               Logger2 logger,
                               EventBus eventBus,
                               MainThreadExecutor executor) {
        super(session, sessionId, logger, eventBus, executor);
    }

    @Override
    protected void onReject(@Nullable String description) {
        // do nothing
    }

    @Override
    protected void onAnswer() {
        // do nothing
    }

}
