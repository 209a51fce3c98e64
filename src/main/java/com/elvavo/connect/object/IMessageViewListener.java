package com.elvavo.connect.object;

import com.elvavo.chat.packet.element.MessageTypeExtension;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBSmsMessage;
import com.elvavo.database.MediaItem;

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
     * To define callback function when an incoming message event occurs
     *
     * @param message The chat message
     * @param event   MessageEvent type
     */
    void onMessageEvent(ChatMessageRecord message, MessageEvent event);

    /**
     * To define callback function when a SMS message event occurs
     *
     * @param mediaItem     MediaItem
     * @param smsMessage    DBSmsMessage
     */
    void onSmsMessageEvent(MediaItem mediaItem, DBSmsMessage smsMessage);

    /**
     * Receives operation, oid and the MessageTypeExtension as separate values. None of them
     * carries a nullability annotation, so implementations cannot assume any of the three is
     * present.
     */
    void onChatMessageEvent(String operation, String oid, MessageTypeExtension extension);

    /**
     * To define callback function when an outgoing message changed
     * @param message The ChatMessageRecord instance
     * @param messageEvent The event type
     */
    void onOutgoingMessage(ChatMessageRecord message, MessageEvent messageEvent);
}
