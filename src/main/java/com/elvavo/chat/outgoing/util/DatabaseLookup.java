/*
 * Wraps static database queries in instance methods so that callers such as ReceiptTimeoutListener
 * and SendMessageDbManager can receive them as an injected dependency.
 */
package com.elvavo.chat.outgoing.util;

import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.MediaItem;

public class DatabaseLookup {
    public ChatMessageRecord getMessageRecord(String messageId, ManagedObjectContext context) {
        // Passes false as the second argument to findOrCreateChatMessage; callers such as
        // ReceiptTimeoutListener check the result for null before using it.
        return ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(messageId, false, context);
    }

    public MediaItem getMediaRecord(String messageId, ManagedObjectContext context) {
        return ManagedObjectFactory.MediaItemQuery.findMediaItem(messageId, context);
    }

    public String getDatabaseName() {
        return ElvavoDatabase.UserSettings2.getCurrentUser();
    }
}
