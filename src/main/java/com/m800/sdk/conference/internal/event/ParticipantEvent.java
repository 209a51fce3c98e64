/*
 * Event that carries one participant id, with no room name.
 */
package com.m800.sdk.conference.internal.event;

public class ParticipantEvent extends Event {
    private String participantId;

    public ParticipantEvent(String participantId) {
        this.participantId = participantId;
    }

    public String getParticipantId() {
        return participantId;
    }
}
