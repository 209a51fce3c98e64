/*
 * Builds the default set of room collaborators for one connection. Each instance gets a fresh
 * managed context, message builder, JSON mapper and RoomDbAccessor, plus objects wired together in
 * the constructor. The managed context and DatabaseLookup are shared by the receipt listener and
 * the send database manager, and ChatRoomController registers its room in that same context, so
 * all of them work on one object graph. The file manager is a process-wide singleton, while the
 * executor and log sink come from the given ChatComponents.
 */
package com.elvavo.chat.room;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.chat.ChatComponents;
import com.elvavo.chat.message.ElvavoMessageBuilder;
import com.elvavo.chat.outgoing.OutgoingComponentsImpl;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.outgoing.util.DatabaseLookup;
import com.elvavo.chat.outgoing.util.DefaultMessageDeliverer;
import com.elvavo.chat.outgoing.util.MessageDeliverer;
import com.elvavo.chat.outgoing.util.ReceiptTimeoutListener;
import com.elvavo.chat.outgoing.util.SendMessageDbManager;
import com.elvavo.chat.room.ChatRoomController.RoomDbOperations;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.filetransfer.FileUpload;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.json.ElvavoJson;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.TaskExecutor;

class ChatRoomDependenciesImpl implements ChatRoomDependencies {

    /**
     * One context per dependency set, shared by everything built in the constructor and by the
     * controller that uses it.
     */
    private ManagedObjectContext managedObjectContext =
            new ManagedObjectContext();
    private ElvavoMessageBuilder messageBuilder =
            new ElvavoMessageBuilder();
    private ObjectMapper objectMapper =
            ElvavoJson.objectMapperWithNonNull();
    private RoomDbOperations roomDbOperations =
            new RoomDbAccessor();

    private TaskExecutor executor;
    private DatabaseLookup databaseLookup;
    private MessageDeliverer messageDeliverer;
    private MessageDeliverer.ReceiptListener receiptListener;
    private SendMessageDbManager dbManager;
    private M800MessageFileManager fileManager;
    private LogSink logSink;
    private FileUpload fileUpload;

    private OutgoingComponents outgoingComponents;

    /**
     * Collaborators that take others are built after them: the lookup and context are assigned
     * before the receipt listener and the database manager that receive them.
     */
    ChatRoomDependenciesImpl(ElvavoConnection connection, ChatComponents chatComponents) {
        executor = chatComponents.getSupport();
        databaseLookup = new DatabaseLookup();
        // The connection is passed as is and may be null.
        messageDeliverer = new DefaultMessageDeliverer(connection);
        receiptListener = new ReceiptTimeoutListener(databaseLookup, managedObjectContext);
        dbManager = new SendMessageDbManager(managedObjectContext, databaseLookup);
        fileManager = M800MessageFileManager.getInstance();
        logSink = chatComponents.getUtils();
        // Without a connection fileUpload stays null, so getFileUpload returns null.
        if (connection != null) {
            fileUpload = connection.getFileUpload();
        }

        // Built last and given this object, so every getter it may call already returns an
        // assigned value; if this line moved earlier, those getters would return null.
        outgoingComponents = new OutgoingComponentsImpl(this, chatComponents);
    }

    @Override
    public ManagedObjectContext getManagedObjectContext() {
        return managedObjectContext;
    }

    @Override
    public ElvavoMessageBuilder getMessageBuilder() {
        return messageBuilder;
    }

    @Override
    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    @Override
    public RoomDbOperations getRoomDbOperations() {
        return roomDbOperations;
    }

    @Override
    public TaskExecutor getExecutor() {
        return executor;
    }

    @Override
    public OutgoingComponents getOutgoingComponents() {
        return outgoingComponents;
    }

    @Override
    public MessageDeliverer getMessageDeliverer() {
        return messageDeliverer;
    }

    @Override
    public SendMessageDbManager getDbManager() {
        return dbManager;
    }

    @Override
    public MessageDeliverer.ReceiptListener getReceiptListener() {
        return receiptListener;
    }

    @Override
    public LogSink getLogSink() {
        return logSink;
    }

    @Override
    public DatabaseLookup getDatabaseLookup() {
        return databaseLookup;
    }

    @Override
    public FileUpload getFileUpload() {
        return fileUpload;
    }

    @Override
    public M800MessageFileManager getFileManager() {
        return fileManager;
    }
}
