/*
 * A callback interface for chat room changes. Each method names the room by id. The calls for
 * creation, removal, last update time, unread count and membership also carry the chat type, so
 * one listener can tell the room kinds apart.
 */
package com.elvavo.connect.object;

import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.DBChatParticipant;

import java.util.Date;

/**
 * Changes of chat rooms and their participants, as DBChatRoomListener reports them from the
 * database.
 */
public interface IChatRoomListener {

    void onChatRoomCreated(String roomId, ElvavoChatType type);

    void onChatRoomRemoved(String roomId, ElvavoChatType type);

    void groupNameChanged(String roomId, String name);

    /**
     * Passes only the room id, with no image data.
     */
    void groupImageChanged(String roomId);

    void groupThemeChanged(String roomId, String theme);

    void onLastUpdateTimeChanged(String roomId, ElvavoChatType type, Date lastUpdate);

    void onUnreadCountChanged(String roomId, ElvavoChatType type, int unreadCount);

    void onMemberJoined(String roomId, ElvavoChatType type, DBChatParticipant participant);

    void onMemberLeft(String roomId, ElvavoChatType type, DBChatParticipant participant);

    /**
     * Takes only the room id, while onMemberLeft receives the participant.
     */
    void onCurrentUserLeft(String roomId);

    void onRoleChanged(String roomId, DBChatParticipant participant);

    void onCustomAttributeChanged(String roomId, String key, String value);
}
