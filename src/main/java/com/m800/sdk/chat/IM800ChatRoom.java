package com.m800.sdk.chat;

import java.util.Date;

/**
 * A chat room: one-to-one, group, SMS, system or custom.
 */
public interface IM800ChatRoom {
    enum ChatRoomType {
        USER, GROUP, SMS, SYSTEM, CUSTOM, INVALID
    }

    String getRoomID();

    ChatRoomType getChatRoomType();

    Date getCreationDate();

    Date getLastUpdateDate();

    int getUnreadCount();

    String getDraftMessage();
}
