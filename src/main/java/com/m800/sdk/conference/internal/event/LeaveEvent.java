package com.m800.sdk.conference.internal.event;

/**
 * Named event told apart from the others only by its class.
 */
public class LeaveEvent extends NamedEvent {
    public LeaveEvent(String roomId) {
        super(roomId);
    }
}
