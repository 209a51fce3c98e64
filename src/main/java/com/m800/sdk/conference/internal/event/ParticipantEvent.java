package com.m800.sdk.conference.internal.event;

/**
 * Carries only a participant id string and, unlike NamedEvent, has no name.
 */
public class ParticipantEvent extends Event {
    private String participantId;

    public ParticipantEvent(String str) {
        participantId = str;
    }

    public String getParticipantId() {
        return participantId;
    }
}
