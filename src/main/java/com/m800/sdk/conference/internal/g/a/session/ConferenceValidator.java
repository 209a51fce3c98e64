/*
 * Guards conference handlers by looking up the event's room in the session registry. It throws a
 * ConferenceException when the event conflicts with that session's state. A room with no session
 * passes both checks.
 */
package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.event.call.CallEvent;
import com.m800.sdk.conference.internal.factory.ConferenceErrorFactory;

public class ConferenceValidator {

    private ConferenceSessionRegistry sessionManager;

    private ConferenceErrorFactory rejector;

    public ConferenceValidator(ConferenceSessionRegistry sessionManager, ConferenceErrorFactory rejector) {
        this.sessionManager = sessionManager;
        this.rejector = rejector;
    }

    public void checkNotJoinedOther(CallEvent event) throws ConferenceException {
        ConferenceSession session = sessionManager.getSession(event.getRoomId());
        // Rejects as stale when the session's room id differs from the event label. A null label
        // also fails equals and is rejected, unlike the check in ConferenceCloseHandler.
        if (session != null && session.getRoomId() != null &&
                !session.getRoomId().equals(event.getLabel())) {
            throw rejector.createOldEventError(event);
        }
    }

    public void checkNotAlreadyJoined(CallEvent event) throws ConferenceException {
        ConferenceSession session = sessionManager.getSession(event.getRoomId());
        // An inactive session passes, so only a session that is still active blocks the event,
        // with code 3020.
        if (session != null && session.isActive()) {
            throw rejector.createError(3020, R.string.error_has_joined_already);
        }
    }
}
