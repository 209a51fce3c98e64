/*
 * Receives one-to-one room events keyed by room id: creation, removal, a new last update time and
 * a new unread count.
 */
package com.m800.sdk.chat.suc;

import java.util.Date;

/**
 * Changes of one-to-one chat rooms.
 */
public interface IM800SingleUserChatRoomListener {
    void onChatRoomCreated(String roomId);

    void onChatRoomRemoved(String roomId);

    void onLastUpdateTimeChanged(String roomId, Date lastUpdateTime);

    void onUnreadCountChanged(String roomId, int unreadCount);
}
