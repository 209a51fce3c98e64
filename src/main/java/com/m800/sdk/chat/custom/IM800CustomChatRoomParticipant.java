/*
 * Identifies a member of a custom room by participant id and carries named string attributes,
 * which can be read singly or as a map and set by name.
 */
package com.m800.sdk.chat.custom;

import java.util.Map;

/**
 * A participant of a custom chat room.
 */
public interface IM800CustomChatRoomParticipant extends com.m800.sdk.chat.IM800ChatRoomParticipant {
    String getParticipantId();

    String getCustomAttribute(String attributeName);

    Map<String, String> getCustomAttributes();

    void setCustomAttribute(String attributeName, String data);
}
