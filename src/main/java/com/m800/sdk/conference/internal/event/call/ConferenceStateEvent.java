package com.m800.sdk.conference.internal.event.call;

/**
 * A conference call of the room was missed.
 */
public class ConferenceStateEvent extends CallEvent {
    public ConferenceStateEvent(String roomId, String conferenceId) {
        super(roomId, conferenceId);
    }
}
