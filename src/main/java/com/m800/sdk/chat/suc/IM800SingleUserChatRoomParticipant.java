package com.m800.sdk.chat.suc;

/**
 * The other user of a one-to-one chat room.
 */
public interface IM800SingleUserChatRoomParticipant extends com.m800.sdk.chat.IM800ChatRoomParticipant {
    String getJID();
}
