package com.m800.sdk.conference.internal.service.notification;

import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.event.call.CallEndEvent;

import java.util.Map;

/**
 * Turns the "call.terminated" notification (short form "c.m.n.c.c.t") into a CallEndEvent for the
 * group and session.
 */
public class CallTerminatedHandler extends BaseNotificationHandler {

    public CallTerminatedHandler() {
        super("com.elvavo.notification.conference.call.terminated", "c.m.n.c.c.t");
    }

    @Override
    protected Event create(String groupId, String session, Map<String, String> rawAttributes) {
        return new CallEndEvent(groupId, session);
    }
}
