package com.elvavo.chat.outgoing.util;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ManagedObjectContext;

import java.util.Date;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stores a chat message and updates its room's unread count, last-message pointer and last-read
 * pointer.
 */
public class SendMessageDbManager {
    private static final String TAG = SendMessageDbManager.class.getSimpleName();

    public static class InsertMessageException extends Exception {
        private static final long serialVersionUID = -3463002211416907674L;

        public InsertMessageException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final ManagedObjectContext context;
    private final DatabaseLookup lookup;

    public SendMessageDbManager(ManagedObjectContext context, DatabaseLookup lookup) {
        this.context = context;
        this.lookup = lookup;
    }

    public void insertMessage(ElvavoMessage message, DBChatRoom room) throws InsertMessageException {
        Log.d(TAG, "Task for insert message to room...");
        if (message.getDirection() == IM800Message.MessageDirection.OUTGOING) {
            String to = message.getTo();
            // A null recipient counts as empty, so outgoing messages need a non-empty value from
            // StringUtils.parseBareAddress to be stored.
            if (TextUtils.isEmpty(to == null ? null : StringUtils.parseBareAddress(to))) {
                // Outgoing message without recipient should not be saved
                throw new InsertMessageException("Outgoing message without recipient " + message.getMessageId(), null);
            }
        } else {
            if (TextUtils.isEmpty(message.getFrom())) {
                // Incoming message without sender should not be saved
                throw new InsertMessageException("Incoming message without sender " + message.getMessageId(), null);
            }
        }

        Log.d(TAG, "Message: " + message.getMessageId() + " insert to room: " + message.getRoomId());

        // A message not flagged for saving ends in an exception rather than a silent skip, so
        // callers must handle it.
        if (!message.needSaveAsLastMessage()) {
            throw new InsertMessageException("Message: " + message.getMessageId() + " no need to save", null);
        }

        // The unread count goes up only when the messageId value is marked changed in the message
        // data and the status is INCOMING_UNREAD.
        if (message.getData().isValueChanged("messageId")
                && message.getStatus() == IM800Message.MessageStatus.INCOMING_UNREAD) {
            room.setUnreadCount(room.getUnreadCount() + 1);
        }
        // Both room pointers are updated before the room joins the message's context and the
        // message is inserted.
        updateLastReadMessage(message, room);
        updateLastMessage(message, room);
        message.getManagedObjectContext().addManagedObject(room);
        message.insertIntoDatabase();
    }

    public void saveMediaData(ElvavoMessage message) {
        context.addManagedObject(message.getMediaData());
        context.saveContext();
    }

    public void updateLastMessage(ElvavoMessage message, DBChatRoom chatRoom) {
        //Only replace the last update for chat room if
        //the message is in a new thread
        //or the new message is later than the old one
        Date messageDate = message.getCreationDate();
        String messageId = message.getMessageId();
        String oldId = chatRoom.getLastMessageId();
        // A room with no last message id skips the lookup, so the new message always becomes the
        // last message.
        ChatMessageRecord oldRecord = oldId == null ? null : lookup.getMessageRecord(oldId, context);

        if (oldRecord != null) {
            // The old record is removed from the context whether or not the new message replaces
            // it.
            context.removeManagedObject(oldRecord);

            // Equal dates still replace: old 1000 ms and new 1000 ms updates the room, while old
            // 1001 ms keeps it.
            if (oldRecord.getDate() > messageDate.getTime()) {
                // Don't update last message because it is older than current last message
                return;
            }
        }

        chatRoom.setLastUpdate(messageDate);
        chatRoom.setLastMessageId(messageId);
    }

    public void updateLastReadMessage(ElvavoMessage message, DBChatRoom chatRoom) {
        if (message.getStatus() != IM800Message.MessageStatus.INCOMING_READ) {
            // Only update last read message when the message status is incoming read.
            return;
        }

        String messageId = message.getMessageId();
        String oldId = chatRoom.getLastReadMessageIdLocal();
        // If the room has no last read id, or its record is not found, the new message becomes
        // the last read message.
        ChatMessageRecord oldRecord = oldId == null ? null : lookup.getMessageRecord(oldId, context);

        if (oldRecord != null) {
            context.removeManagedObject(oldRecord);

            // Equal timestamps move the pointer to the new message.
            if (oldRecord.getDate() <= message.getCreationDate().getTime()) {
                // Update last read message because it is more updated than before
                chatRoom.setLastReadMessageIdLocal(messageId);
            }
        } else {
            chatRoom.setLastReadMessageIdLocal(messageId);
        }
    }

    public void saveMessageData(ElvavoMessage msg) {
        context.addManagedObject(msg.getData());
        context.saveContext();
    }
}
