package com.m800.sdk.conference.internal.event;

/**
 * Named event told apart from the others only by its class.
 */
public class InviteEvent extends NamedEvent {
    public InviteEvent(String roomId) {
        super(roomId);
    }
}
