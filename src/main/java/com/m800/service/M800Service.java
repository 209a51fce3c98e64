/*
 * Interface to the app's chat state: connection status, unread counts, and the chat room list with
 * its reload and clear operations. It also clears chat, contact and contact-request notifications,
 * which both logout tasks do after signout.
 */
package com.m800.service;

import com.m800.chat.ChatRoomListActivity;

import java.util.List;

public interface M800Service {

    boolean isConnectedToM800();

    int getUnreadChatRoomsCount();

    int getUnreadChatMessagesCount();

    List<ChatRoomListActivity.ChatRoomListItem> getChatRoomList();

    void clearChatRoomList();

    void reloadChatRoomList();

    void clearChatMessageNotification();

    void clearNewContactNotification();

    void clearAddContactRequestNotification();
}
