/*
 * Describes a group room: its name, owner JID and theme, its icon and thumbnail files with
 * hasRoomIcon to test for one, a read-only flag, and its notification and location settings.
 */
package com.m800.sdk.chat.muc;

import java.io.File;

/**
 * A group chat room.
 */
public interface IM800MultiUserChatRoom extends com.m800.sdk.chat.IM800ChatRoom {
    String getRoomName();

    String getOwnerJID();

    String getThemeID();

    boolean hasRoomIcon();

    File getRoomIcon();

    File getRoomIconThumbnail();

    boolean isReadOnly();

    M800RoomNotificationStatus getRoomNotificationStatus();

    boolean isSmartNotificationEnabled();

    boolean shouldAutoSendLocation();
}
