/*
 * Describes the room an outgoing sender works for: its identity, type, stored record and state,
 * plus a sent-message callback.
 */
package com.elvavo.chat.outgoing;

import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.DBChatRoom;

/**
 * Grants the ability to obtain ElvavoChatRoom related properties.
 */
public interface OutgoingRoom {
    /**
     * CompositeSender.send checks this first and throws when it is false.
     */
    boolean isContentSupported(final OutgoingSender.MessageContent content);

    void onMessageSent(final ElvavoMessage message);

    boolean isActive();

    String getRoomId2();

    String getRoomName();

    DBChatRoom getDbRoom();

    String getRoomJid();

    ElvavoChatType getChatType();

    boolean isGroup();
}
