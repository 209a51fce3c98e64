package com.m800.sdk.chat.muc;

import java.util.Date;

/**
 * Changes of group chat rooms and their members.
 */
public interface IM800MultiUserChatRoomListener {
    void onChatRoomCreated(String roomId);

    void onChatRoomRemoved(String roomId);

    void onLastUpdateTimeChanged(String roomId, Date lastUpdateTime);

    void onUnreadCountChanged(String roomId, int unreadCount);

    void onCurrentUserLeft(String roomId);

    void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant participant);

    void onMemberLeft(String roomId, IM800MultiUserChatRoomParticipant participant);

    void onRoleChanged(String roomId, IM800MultiUserChatRoomParticipant participant);

    void onGroupNameChanged(String roomId, String name);

    void onGroupImageChanged(String roomId);

    void onGroupThemeChanged(String roomId, String themeId);
}
