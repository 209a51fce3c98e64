/*
 * Drives one chat room held as a DBChatRoom. It builds outgoing messages addressed to the room and
 * passes content, resends and forwards to a CompositeSender. Chat states and displayed receipts go
 * straight over the connection's XMPP channel, and room properties are read and written through
 * RoomDbOperations. All collaborators come from a ChatRoomDependencies object at construction, and
 * the room is registered with the managed context that saveChanges saves. Queued sends run as a
 * MessageSendTask on an executor the caller supplies. The connection may be null; channel-based
 * sends then return an error code or log and stop.
 */
package com.elvavo.chat.room;

import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.XmppChannel;
import com.elvavo.chat.DefaultChatComponents;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.message.ElvavoMessageBuilder;
import com.elvavo.chat.outgoing.CompositeSender;
import com.elvavo.chat.outgoing.OutgoingSender;
import com.elvavo.chat.outgoing.OutgoingRoom;
import com.elvavo.chat.outgoing.M800MessageContent;
import com.elvavo.chat.outgoing.exception.M800ForwardMessageException;
import com.elvavo.chat.outgoing.exception.M800ResendMessageException;
import com.elvavo.chat.outgoing.exception.M800ResendMessageNotFoundException;
import com.elvavo.chat.outgoing.util.SendMessageDbManager;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.DisplayedReceiptElement;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.BackgroundTask;
import com.elvavo.utils.TaskExecutor;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ChatRoomController implements OutgoingRoom {
    private static final String TAG = "d";
    /**
     * The persisted room row that getRoomJid, getRoomName, getChatType and isReadOnly all read;
     * sendDisplayedReceipt also updates its last read id.
     */
    protected final DBChatRoom room;
    /**
     * May be null, in which case getChannel returns null.
     */
    private final ElvavoConnection connection;

    private final ElvavoMessageBuilder messageBuilder;
    private final RoomDbOperations dbOperations;
    private final ManagedObjectContext managedContext;
    protected SendMessageDbManager dbManager;
    private CompositeSender sender;
    private M800MessageFileManager fileManager;

    /**
     * Uses the default dependencies built around the connection and the DefaultChatComponents
     * singleton, so each controller made this way gets its own managed context and message
     * builder.
     */
    protected ChatRoomController(@Nonnull DBChatRoom dbChatRoom, @Nullable ElvavoConnection connection) {
        this(dbChatRoom, connection, new ChatRoomDependenciesImpl(connection, DefaultChatComponents.getInstance()));
    }

    protected ChatRoomController(@Nonnull DBChatRoom dbChatRoom,
                                 @Nullable ElvavoConnection connection,
                                 @Nonnull ChatRoomDependencies dependencies) {

        room = dbChatRoom;
        this.connection = connection;
        this.messageBuilder = dependencies.getMessageBuilder();
        this.dbOperations = dependencies.getRoomDbOperations();
        this.managedContext = dependencies.getManagedObjectContext();
        // Registering the room ties it to the context that saveChanges saves; sendDisplayedReceipt
        // relies on this after it changes the last read id.
        this.managedContext.addManagedObject(room);
        this.dbManager = dependencies.getDbManager();
        // The sender is created with this controller as its room and must exist before the next
        // lines, because the file manager subscribes to the sender's file sender.
        this.sender = dependencies.getOutgoingComponents().createDispatcher(this);
        fileManager = dependencies.getFileManager();
        fileManager.startListeningUploadEvents(sender.getFileSender());
    }

    @Override
    public void onMessageSent(ElvavoMessage message) {
    }

    /**
     * Every message built here targets getRoomId2 (the room's owner id) and carries the room's
     * chat type. The persistent flag goes to the builder; chat-state messages pass false.
     * onMessageSent is called before the message is returned, so an override sees it before the
     * caller sends it; the hook in this class does nothing.
     */
    protected final ElvavoMessage createMessage(boolean persistent) {
        ElvavoMessage message = messageBuilder.
                createOutgoingMessage(getDbRoom().getRoomId(), persistent);
        message.getData().setRoomType(getChatType());
        message.setContentType(IM800Message.MessageContentType.normal);
        message.setTo(getRoomId2());
        message.setRecipientRead(false);

        onMessageSent(message);
        return message;
    }

    @Override
    public boolean isContentSupported(OutgoingSender.MessageContent content) {
        return true;
    }

    /**
     * Attribute type under which room properties are stored; DBChatRoomListener reports value
     * changes for this type and for custom_room_property.
     */
    protected String getPropertyType() {
        return "room_property";
    }

    void setReadOnly(boolean readOnly) {
        room.setReadOnly(readOnly);
    }


    @Override
    public DBChatRoom getDbRoom() {
        return room;
    }

    @Override
    public String getRoomId2() {
        return getRoomJid();
    }

    @Override
    public String getRoomJid() {
        return getDbRoom().getOwnerID();
    }

    @Override
    public String getRoomName() {
        return getDbRoom().getRoomId();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public ElvavoChatType getChatType() {
        return getDbRoom().getType();
    }

    public boolean isReadOnly() {
        return getDbRoom().isReadOnly();
    }

    /**
     * Properties are keyed by this type, the room's roomId (from getRoomName) and the key; the
     * accessor passes them on to the factory as type, key, room.
     */
    public String getRoomProperty(String key) {
        return dbOperations.getAttribute(getPropertyType(), getRoomName(), key);
    }

    public void setRoomProperty(String key, String value) {
        dbOperations.setAttribute(getPropertyType(), getRoomName(), key, value);
    }

    protected ManagedObjectContext getManagedContext() {
        return managedContext;
    }

    protected void saveChanges() {
        managedContext.saveContext();
    }

    /**
     * Returns at once; the executor later runs a MessageSendTask, which stores the message and
     * then runs the callback, both on the executor's thread.
     */
    public void submitSendTask(@Nonnull ElvavoMessage message, @Nullable MessageCallback callback, @Nonnull TaskExecutor executor) {
        MessageSendTask sendTask = new MessageSendTask();
        sendTask.message = message;
        sendTask.callback = callback;

        executor.submit(sendTask);
    }

    private ElvavoMessage createChatStateMessage(ElvavoMessage.MessageState state) {
        ElvavoMessage message = createMessage(false);
        message.addChatState(state);

        return message;
    }

    /**
     * Returns the channel's result code, or the NOT_CONNECTED_SERVER code when there is no
     * connection or it has no channel; the chat-state message is built with persistent set to
     * false.
     */
    public int sendChatState(ElvavoMessage.MessageState state) {
        ElvavoChannel channel = getChannel();
        if (channel != null) {
            return channel.sendMessage(createChatStateMessage(state));
        } else {
            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    public void sendContent(M800MessageContent content) {
        sender.send(content);
    }

    public RoomDbOperations getDbOperations() {
        return dbOperations;
    }

    public ElvavoConnection getConnection() {
        return connection;
    }

    protected XmppChannel getChannel() {
        return connection == null ? null : connection.getChannel();
    }

    /**
     * Repeat calls with the id already reported are dropped. The id is remembered only after a
     * send that returns NO_ERROR, so a failed send or a missing channel means the same id is tried
     * again on the next call. For example, with m5 stored as reported, calling with m5 returns at
     * once, while m6 is sent and becomes the stored id if the channel returns NO_ERROR.
     */
    public void sendDisplayedReceipt(String messageId) {
        // do not send displayed receipt if the chat type does not support it
        if (!dbOperations.supportsDisplayedReceipt(getChatType())) {
            return;
        }

        if (TextUtils.isEmpty(messageId) || messageId.equals(room.getLastReadMessageIdServer())) {
            // don't send displayed receipt if messageId is empty or was already reported to the server
            Log.d(TAG, "LastReadMessageId local = server, don't need to send displayed receipt");
            return;
        }

        // A null record means the id is unknown here, so there is no sender to address the receipt
        // to.
        ChatMessageRecord messageRecord = dbOperations.getMessageRecord(messageId, managedContext);
        // Don't need to send displayed receipt if we can't find record in db
        if (messageRecord == null) {
            Log.e(TAG, "Failed to send displayed receipt, cannot find message! id = " + messageId);
            return;
        }

        // The receipt goes to the original sender rather than to the room. It is built with
        // persistent set to false and flagged as a receipt.
        ElvavoMessage message = messageBuilder.createOutgoingMessage(getRoomName(), false);
        message.setTo(messageRecord.getSenderId());
        message.getData().setRoomType(getChatType());
        message.addExtension(new DisplayedReceiptElement(MessageElementType.DISPLAYED_RECEIPT, messageId));
        message.setIsReceipt(true);

        ElvavoChannel channel = getChannel();

        if (channel != null) {
            int error = channel.sendMessage(message);
            if (error == ElvavoError.NO_ERROR.code()) {
                // remember the last message reported as read
                getDbRoom().setLastReadMessageIdServer(messageId);
                // Persists the new last read id through the managed context the room was
                // registered with.
                saveChanges();
            }
        } else {
            Log.e(TAG, "elvavoChannel is null! Cannot send displayed receipt!");
        }
    }

    /**
     * A null or empty id throws IllegalArgumentException even though the parameter is marked
     * non-null. An unknown id raises the checked not-found exception, so the sender never sees it.
     */
    public void resendMessage(@Nonnull String messageId) throws M800ResendMessageException {
        if (messageId == null || messageId.isEmpty()) {
            throw new IllegalArgumentException("Message id cannot be empty!");
        }

        ElvavoMessage message = messageBuilder.loadMessage(messageId);
        if (message == null) {
            throw new M800ResendMessageNotFoundException(getRoomName(), messageId);
        }

        sender.resend(message);
    }

    /**
     * Same checks as resendMessage, but a missing message raises M800ForwardMessageException with
     * no cause.
     */
    public void forwardMessage(@Nonnull String messageId) throws M800ForwardMessageException {
        if (messageId == null || messageId.isEmpty()) {
            throw new IllegalArgumentException("Message id cannot be empty!");
        }

        ElvavoMessage message = messageBuilder.loadMessage(messageId);
        if (message == null) {
            throw new M800ForwardMessageException("Message not found", null);
        }
        sender.forward(message);
    }

    /**
     * Database and settings access used by room controllers; ChatRoomDependenciesImpl supplies
     * RoomDbAccessor as the implementation.
     */
    public interface RoomDbOperations {

        ChatMessageRecord getMessageRecord(String messageId, ManagedObjectContext moc);

        List<DBChatParticipant> getParticipantsInRoom(String roomName, ManagedObjectContext moc);

        String getSmsDomain();

        DBChatParticipant findOrCreateParticipant(String roomName, String partId, boolean authId, ManagedObjectContext moc);

        String getMulticastDomain();

        void setAttribute(String type, String owner, String key, String value);

        String getAttribute(String type, String owner, String key);

        List<DBChatParticipant> listParticipantsExcept(String partId, List<String> authId, ManagedObjectContext moc);

        /**
         * The default accessor also applies a global preference here, so this can be false for a
         * type whose own flag is true.
         */
        boolean supportsDisplayedReceipt(ElvavoChatType type);

        String getCurrentUser();
    }

    /**
     * The send task fills the private message field directly before calling run, so a callback
     * sees the message it was queued with.
     */
    public static abstract class MessageCallback extends BackgroundTask {
        private ElvavoMessage message;

        public void setMessage(ElvavoMessage message) {
            this.message = message;
        }
    }


    /**
     * Created only by submitSendTask, which sets both fields before submitting it.
     */
    private class MessageSendTask implements Runnable {
        private ElvavoMessage message;
        private MessageCallback callback;

        @Override
        public void run() {
            // Persist message first
            try {
                // The insert comes before the callback, so the stored message exists when the
                // callback runs. An insert failure is only logged, and the callback still runs.
                dbManager.insertMessage(message, room);
            } catch (SendMessageDbManager.InsertMessageException e) {
                Log.e(TAG, "Failed to persist outgoing message! id = " + message.getMessageId() + ", error = " + e);
            }

            if (callback != null) {
                callback.message = message;
                callback.run();
            }
        }
    }
}
