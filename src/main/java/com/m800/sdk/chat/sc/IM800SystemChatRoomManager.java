package com.m800.sdk.chat.sc;

import com.m800.sdk.chat.IM800ChatRoom;

/**
 * The system chat room of the service team.
 */
public interface IM800SystemChatRoomManager {
    String getSystemChatRoomID();

    IM800ChatRoom getSystemChatRoom();

    void addChatRoomListener(IM800SystemChatRoomListener listener);

    void removeChatRoomListener(IM800SystemChatRoomListener listener);

    void clearChatRoomListeners();
}
