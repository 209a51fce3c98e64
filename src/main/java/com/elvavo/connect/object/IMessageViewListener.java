package com.elvavo.connect.object;

import com.elvavo.chat.packet.element.MessageElement;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBSmsMessage;
import com.elvavo.database.MediaItemRecord;

/**
 * Interface to create callback listener to respond when a IMessageView event occurs
 */
public interface IMessageViewListener {

    /**
     * To define the event status
     */
    enum MessageEvent {

        /**
         * Normal message
         */
        Normal,

        /**
         * Status changed
         */
        StatusChanged,

        /**
         * Chat state changed
         */
        ChatStateChanged
    }

    /**
     * To define callback function when a message event occurs
     *
     * @param message The chat message
     * @param event   MessageEvent type
     */
    void onMessageEvent(ChatMessageRecord message, MessageEvent event);

    /**
     * To define callback function when a SMS message event occurs
     *
     * @param mediaItem     MediaItemRecord
     * @param smsMessage    DBSmsMessage
     */
    void onSmsMessageEvent(MediaItemRecord mediaItem, DBSmsMessage smsMessage);

    /**
     * Receives operation, oid and the MessageElement extension as separate values. None of them
     * carries a nullability annotation, so implementations cannot assume any of the three is
     * present.
     */
    void onChatMessageEvent(String operation, String oid, MessageElement extension);

    /**
     * To define callback function when message status changed
     * @param message The ChatMessageRecord instance
     * @param messageEvent The event type
     */
    void onMessageStatusEvent(ChatMessageRecord message, MessageEvent messageEvent);
}
