/*
 * Receives events about custom chat rooms, each naming its room by id: creation, removal,
 * attribute changes, new update times, members joining with an attribute string or leaving, and
 * unread counts.
 */
package com.m800.sdk.chat.custom;

import java.util.Date;

/**
 * Changes of custom chat rooms.
 */
public interface IM800CustomChatRoomListener {
    void onChatRoomCreated(String roomId);

    void onChatRoomRemoved(String roomId);

    void onAttributeChanged(String roomId, String attributeName, String data);

    void onLastUpdateTimeChanged(String roomId, Date lastUpdateTime);

    void onMemberJoined(String roomId, IM800CustomChatRoomParticipant participant, String attribute);

    void onMemberLeft(String roomId, IM800CustomChatRoomParticipant participant);

    void onUnreadCountChanged(String roomId, int unreadCount);
}
