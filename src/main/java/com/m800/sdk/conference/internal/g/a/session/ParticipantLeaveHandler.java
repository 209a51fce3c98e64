/*
 * Reuses TerminateSessionHandler for ConferenceErrorEvent: the same two validations, then
 * termination of the room's session, with the event returned unchanged.
 */
package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.event.call.ConferenceErrorEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class ParticipantLeaveHandler extends TerminateSessionHandler<ConferenceErrorEvent> {

    public ParticipantLeaveHandler(ConferenceDependencies dependencies) {
        super(dependencies);
    }
}
