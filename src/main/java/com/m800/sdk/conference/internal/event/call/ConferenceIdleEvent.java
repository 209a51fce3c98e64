package com.m800.sdk.conference.internal.event.call;

/**
 * The conference session of the room was closed.
 */
public class ConferenceIdleEvent extends CallEvent {
    public ConferenceIdleEvent(String roomId, String conferenceId) {
        super(roomId, conferenceId);
    }
}
