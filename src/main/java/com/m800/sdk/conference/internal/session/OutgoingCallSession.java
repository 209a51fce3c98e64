/*
 * Conference session for a call this side places. Answering sends a join request once, and hanging
 * up or rejecting sends a leave request, then runs the inherited run-once termination. The join
 * and leave tasks come from the GatewayFactory at construction, one of each per session.
 */
package com.m800.sdk.conference.internal.session;

import androidx.annotation.Nullable;

import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.factory.GatewayFactory;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;
import com.m800.sdk.conference.internal.task.ConferenceJoinTask;
import com.m800.sdk.conference.internal.task.RejectCallTask;

public class OutgoingCallSession extends TerminableCallSession {

    private RejectCallTask leaveRequester;
    private ConferenceJoinTask joinRequester;
    /**
     * Sent with the call ID in leave requests, so the conference and the call are both named.
     */
    private String conferenceId;
    /**
     * Set on the first answer so later answers send no further join request. isAnswered also
     * reports it.
     */
    private boolean answered = false;

    public OutgoingCallSession(InternalCallSession session,
                               String sessionId,
                               String conferenceId,
                               Logger2 logger,
                               EventBus eventBus,
                               GatewayFactory factory,
                               MainThreadExecutor executor) {
        super(session, sessionId, logger, eventBus, executor);
        leaveRequester = factory.newRejectCallTask();
        joinRequester = factory.newConferenceJoinTask();
        this.conferenceId = conferenceId;
    }

    @Override
    protected void onReject(@Nullable String description) {
        // Reject follows the same path as hangup, including the leave request.
        onHangup();
    }

    @Override
    protected void onAnswer() {
        if (!answered) {
            answered = true;
            // The join is sent asynchronously for this call ID, with no callback.
            joinRequester.executeAsync(callId, null);
        }
    }

    @Override
    protected void onHangup() {
        // The leave is sent only before cancellation. super.onHangup then terminates and sets
        // cancelled, so a second hangup sends nothing.
        if (!isCancelled()) {
            leaveRequester.executeAsync(new RejectCallTask.RejectParams(conferenceId, callId), null);
            super.onHangup();
        }
    }

    @Override
    public boolean isAnswered() {
        return answered;
    }

}
