package com.m800.sdk.chat.suc;

/**
 * A one-to-one chat room.
 */
public interface IM800SingleUserChatRoom extends com.m800.sdk.chat.IM800ChatRoom {
    /**
     * JID of the other user.
     */
    String getOwnerID();

    boolean shouldAutoSendLocation();
}
