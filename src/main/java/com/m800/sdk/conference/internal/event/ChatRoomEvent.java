/*
 * Event that carries only a chat room id as its name.
 */
package com.m800.sdk.conference.internal.event;

public class ChatRoomEvent extends NamedEvent {
    public ChatRoomEvent(String roomId) {
        super(roomId);
    }
}
