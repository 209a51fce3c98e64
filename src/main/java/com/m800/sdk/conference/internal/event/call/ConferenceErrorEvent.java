package com.m800.sdk.conference.internal.event.call;

/**
 * The conference call of the room was answered elsewhere.
 */
public class ConferenceErrorEvent extends CallEvent {
    public ConferenceErrorEvent(String roomId, String conferenceId) {
        super(roomId, conferenceId);
    }
}
