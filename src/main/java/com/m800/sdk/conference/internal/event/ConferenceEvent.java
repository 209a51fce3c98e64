package com.m800.sdk.conference.internal.event;

/**
 * Named event told apart from the others only by its class.
 */
public class ConferenceEvent extends NamedEvent {
    public ConferenceEvent(String roomId) {
        super(roomId);
    }
}
