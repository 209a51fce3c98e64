package com.m800.sdk.conference.internal.service.notification;

import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.call.ConferenceErrorEvent;

import java.util.Map;

/**
 * Turns the "call.answered" notification (short form "c.m.n.c.c.a") into an ConferenceErrorEvent for the
 * group and session.
 */
public class CallAnsweredHandler extends BaseNotificationHandler {

    public CallAnsweredHandler() {
        super("com.elvavo.notification.conference.call.answered", "c.m.n.c.c.a");
    }

    @Override
    protected Event create(String groupId, String session, Map<String, String> rawAttributes) {
        return new ConferenceErrorEvent(groupId, session);
    }
}
