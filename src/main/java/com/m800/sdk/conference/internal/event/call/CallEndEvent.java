package com.m800.sdk.conference.internal.event.call;

/**
 * The conference call of the room was terminated.
 */
public class CallEndEvent extends CallEvent {
    public CallEndEvent(String roomId, String conferenceId) {
        super(roomId, conferenceId);
    }
}
