/*
 * Shared termination path for call events. It validates the event against the room's session,
 * terminates that session if one exists and returns the event. ConferenceStopHandler,
 * ParticipantLeaveHandler and EndCallHandler reuse it by fixing the event type.
 */
package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.event.call.CallEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class TerminateSessionHandler<Event extends CallEvent> extends BaseConferenceHandler<Event, Event> {

    private ConferenceValidator validator;

    private ConferenceSessionRegistry sessionManager;

    public TerminateSessionHandler(ConferenceDependencies dependencies) {
        super(dependencies);
        validator = dependencies.getConferenceValidator();
        sessionManager = dependencies.getSessionRegistry();
    }

    @Override
    protected Event handle(Event event) throws ConferenceException {
        // Both checks run before termination, so a check that throws leaves the session untouched.
        validator.checkNotJoinedOther(event);
        validator.checkNotAlreadyJoined(event);

        InternalCallSession session = sessionManager.getSession(event.getRoomId());
        if (session != null) {
            session.terminate();
        }

        return event;
    }
}
