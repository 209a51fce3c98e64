/*
 * Receives SMS room events keyed by room id: creation, removal, a new last update time and a new
 * unread count.
 */
package com.m800.sdk.chat.sms;

import java.util.Date;

/**
 * Changes of SMS chat rooms.
 */
public interface IM800SMSChatRoomListener {
    void onChatRoomCreated(String roomId);

    void onChatRoomRemoved(String roomId);

    void onLastUpdateTimeChanged(String roomId, Date lastUpdateTime);

    void onUnreadCountChanged(String roomId, int unreadCount);
}
