/*
 * Supplies the collaborators a room controller needs: ChatRoomController's constructor reads the
 * message builder, room database operations, managed context, database manager, outgoing
 * components and file manager from it. ChatRoomDependenciesImpl supplies one set per instance.
 */
package com.elvavo.chat.room;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.chat.message.ElvavoMessageBuilder;
import com.elvavo.chat.outgoing.OutgoingComponents;
import com.elvavo.chat.outgoing.util.DatabaseLookup;
import com.elvavo.chat.outgoing.util.MessageDeliverer;
import com.elvavo.chat.outgoing.util.SendMessageDbManager;
import com.elvavo.chat.room.ChatRoomController.RoomDbOperations;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.filetransfer.FileUpload;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.TaskExecutor;

public interface ChatRoomDependencies {

    ManagedObjectContext getManagedObjectContext();

    ElvavoMessageBuilder getMessageBuilder();

    ObjectMapper getObjectMapper();

    RoomDbOperations getRoomDbOperations();

    TaskExecutor getExecutor();

    OutgoingComponents getOutgoingComponents();

    MessageDeliverer getMessageDeliverer();

    SendMessageDbManager getDbManager();

    MessageDeliverer.ReceiptListener getReceiptListener();

    LogSink getLogSink();

    DatabaseLookup getDatabaseLookup();

    /**
     * Can be null, because the default implementation sets it only when a connection is present.
     */
    FileUpload getFileUpload();

    M800MessageFileManager getFileManager();
}
