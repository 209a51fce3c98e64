/*
 * Receives group room events keyed by room id. Because it extends the one-to-one listener, an
 * implementer must also handle room creation, removal, update times and unread counts. Member
 * events pass the participant, while name and theme changes pass the new value and image changes
 * carry only the id.
 */
package com.m800.sdk.chat.muc;

import com.m800.sdk.chat.suc.IM800SingleUserChatRoomListener;

/**
 * Changes of group chat rooms and their members, besides the room events of
 * IM800SingleUserChatRoomListener.
 */
public interface IM800MultiUserChatRoomListener extends IM800SingleUserChatRoomListener {
    void onCurrentUserLeft(String roomId);

    void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant participant);

    void onMemberLeft(String roomId, IM800MultiUserChatRoomParticipant participant);

    void onRoleChanged(String roomId, IM800MultiUserChatRoomParticipant participant);

    void onGroupNameChanged(String roomId, String name);

    void onGroupImageChanged(String roomId);

    void onGroupThemeChanged(String roomId, String themeId);
}
