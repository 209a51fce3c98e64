package com.m800.sdk.conference.internal.d.event;

/**
 * Adds no fields; the conference id is kept as the label in ConferenceEvent.
 */
public class StateEvent extends ConferenceEvent {
    public StateEvent(String source, String conferenceId) {
        super(source, conferenceId);
    }
}
