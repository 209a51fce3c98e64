package com.m800.sdk.conference.internal.service.notification;

import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.call.ConferenceIdleEvent;

import java.util.Map;

/**
 * Turns the "session.closed" notification (short form "c.m.n.c.s.c") into a ConferenceIdleEvent for the
 * group and session.
 */
public class SessionClosedHandler extends BaseNotificationHandler {

    public SessionClosedHandler() {
        super("com.elvavo.notification.conference.session.closed", "c.m.n.c.s.c");
    }

    @Override
    protected Event create(String groupId, String session, Map<String, String> rawAttributes) {
        return new ConferenceIdleEvent(groupId, session);
    }
}
