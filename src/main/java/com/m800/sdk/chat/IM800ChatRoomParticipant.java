package com.m800.sdk.chat;

/**
 * A participant of a chat room.
 */
public interface IM800ChatRoomParticipant {
    enum ParticipantType {
        M800_USER, M800_SYSTEM, SMS, INVALID
    }

    String getRoomID();

    ParticipantType getParticipantType();
}
