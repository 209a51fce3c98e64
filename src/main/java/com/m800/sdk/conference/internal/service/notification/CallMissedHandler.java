package com.m800.sdk.conference.internal.service.notification;

import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.call.ConferenceStateEvent;

import java.util.Map;

/**
 * Turns the "call.missed" notification (short form "c.m.n.c.c.m") into a ConferenceStateEvent for the group
 * and session.
 */
public class CallMissedHandler extends BaseNotificationHandler {

    public CallMissedHandler() {
        super("com.elvavo.notification.conference.call.missed", "c.m.n.c.c.m");
    }

    @Override
    protected Event create(String groupId, String session, Map<String, String> rawAttributes) {
        return new ConferenceStateEvent(groupId, session);
    }
}
