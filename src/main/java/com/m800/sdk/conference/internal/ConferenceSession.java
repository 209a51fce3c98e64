/*
 * Contract for a conference call session that is at once an internal call session, the public
 * conference session and an event bus listener. It adds the room id, activity and mute state, the
 * wrapped internal call session and the room's member registry.
 */
package com.m800.sdk.conference.internal;

import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.IM800ConferenceSession;
import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.internal.event.EventBus;

public interface ConferenceSession extends InternalCallSession, IM800ConferenceSession, EventBus.Listener {
    void setError(M800ConferenceError m800ConferenceError);

    String getRoomId();

    void setRoomId(String roomId);

    boolean isActive();

    void setMuted(boolean muted);

    InternalCallSession getInternalCallSession();

    void setInternalCallSession(InternalCallSession internalCallSession);

    ConferenceRoomMembers getMemberRegistry();
}
