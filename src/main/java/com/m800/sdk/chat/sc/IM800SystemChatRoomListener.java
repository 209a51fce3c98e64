package com.m800.sdk.chat.sc;

import java.util.Date;

/**
 * Changes of the system chat room.
 */
public interface IM800SystemChatRoomListener {
    void onChatRoomCreated(String roomId);

    void onLastUpdateTimeChanged(String roomId, Date lastUpdateTime);

    void onUnreadCountChanged(String roomId, int unreadCount);
}
