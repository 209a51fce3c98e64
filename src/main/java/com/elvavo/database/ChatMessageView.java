/*
 * Reads chat messages through a SQLite view that left-joins the chat message table with the SMS,
 * media item and call tables on messageId, so one row carries a message together with any SMS,
 * media and call columns. COLUMNS lists the message columns followed by the joined ones, under the
 * names that createView selects. An instance is filled from a cursor row and builds its
 * sub-objects (message record, SMS, call, embedded file) on first request, caching them in fields,
 * while setMediaItem and setCallMessage copy values into the view's own columns.
 */
package com.elvavo.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.EmbeddedResource;
import com.elvavo.json.ElvavoJson;

/**
 * Database layer class for chat message table view
 */
public class ChatMessageView extends ManagedObject {
    public static final ElvavoTable CHAT_MESSAGE_VIEW_TABLE = ElvavoTable.ChatMessageView;
    private static final String VIEW_NAME = CHAT_MESSAGE_VIEW_TABLE.getTableName();
    public static final String[] COLUMNS;
    private ChatMessageRecord chatMessage;
    private EmbeddedFile embeddedFile; // parsed lazily from the embedded file column
    private EmbeddedResource embeddedResource;
    private DBSmsMessage smsMessage;
    private DBCallItem callMessage;

    static {
        String[] chatMessages = ChatMessageRecord.COLUMNS;
        int len = chatMessages.length;

        // Media columns carry a mediaItem_ prefix because createView aliases them that way, which
        // keeps the media item's _id and embedded columns apart from the message's own columns.
        // These names have to match the aliases in createView.
        String[] additionalColumns = new String[]{
                // For SMS
                "smsCost",
                "smsCount",
                "smsErrorCode",
                "smsSuccessCount",

                // For Media
                "mediaItem_columnId",
                "mediaItem_embeddedFile",
                "mediaItem_embeddedSource",
                "mediaItem_ephemeralTtl",
                "mediaItem_file_path",

                // For Call
                "callType",
                "callMedia",
                "duration",
                "result"
        };

        // Message columns come first, then the extra ones: 19 + 13 gives 32 names, in the same
        // order createView selects them.
        COLUMNS = new String[len + additionalColumns.length];
        System.arraycopy(chatMessages, 0, COLUMNS, 0, len);
        System.arraycopy(additionalColumns, 0, COLUMNS, len, additionalColumns.length);
    }

    protected static void dropView(SQLiteDatabase db) {
        // Errors are logged and not thrown, so recreateView goes on to createView even if the drop
        // failed.
        try {
            db.execSQL("DROP VIEW IF EXISTS " + VIEW_NAME);
        } catch (Exception e) {
            Log.e("Error on drop DBChatMessageView", e);
        }
    }

    public static void recreateView(SQLiteDatabase db) {
        // The drop comes first because createView uses IF NOT EXISTS and would otherwise keep an
        // older view definition.
        dropView(db);

        createView(db);
    }

    public ElvavoTable getTableType() {
        return CHAT_MESSAGE_VIEW_TABLE;
    }

    public int getEphemeralTtl() {
        // A missing TTL, as on rows without a media item, reads as 0.
        return readInteger("mediaItem_ephemeralTtl", 0);
    }

    public DBSmsMessage getSmsMessage() {
        // Built once from the view's SMS columns and cached, so later calls return the same
        // object.
        if (smsMessage == null) {
            smsMessage = new DBSmsMessage();
            smsMessage.write("smsCost", read("smsCost"));
            smsMessage.write("smsCount", read("smsCount"));
            smsMessage.write("smsSuccessCount", read("smsSuccessCount"));
            smsMessage.write("smsErrorCode", read("smsErrorCode"));
        }
        return smsMessage;
    }

    public DBCallItem getCallMessage() {
        // Built once from the view's call columns and cached in the same way as the SMS object.
        if (callMessage == null) {
            callMessage = new DBCallItem();
            callMessage.write("callMedia", read("callMedia"));
            callMessage.write("callType", read("callType"));
            callMessage.write("duration", read("duration"));
            callMessage.write("result", read("result"));
        }
        return callMessage;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public M800Table getTable() {
        return getTableType();
    }

    protected static void createView(SQLiteDatabase db) {
        String tbChatMessage = ChatMessageRecord.CHAT_MESSAGE_TABLE.name();
        String tbSMS = DBSmsMessage.TABLE.name();
        String tbMediaItem = MediaItem.table.name();
        String tbCallMessage = DBCallItem.table.name();

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE VIEW IF NOT EXISTS ");
        sb.append(VIEW_NAME);
        sb.append(" AS SELECT ");

        String[] chatMessageColumns = ChatMessageRecord.COLUMNS;

        // Each message column is selected under its own name and followed by a comma, because the
        // SMS, media and call columns always come after it.
        for (String column : chatMessageColumns) {
            sb.append(tbChatMessage);
            sb.append('.');
            sb.append(column);
            sb.append(',');
        }

        sb.append(tbSMS).append('.').append("smsCost").append(',');
        sb.append(tbSMS).append('.').append("smsCount").append(',');
        sb.append(tbSMS).append('.').append("smsErrorCode").append(',');
        sb.append(tbSMS).append('.').append("smsSuccessCount").append(',');

        sb.append(tbMediaItem).append('.').append("_id").append(" AS ").append("mediaItem_columnId").append(',');
        sb.append(tbMediaItem).append('.').append("embeddedFile").append(" AS ").append("mediaItem_embeddedFile").append(',');
        sb.append(tbMediaItem).append('.').append("embeddedResource").append(" AS ").append("mediaItem_embeddedSource").append(',');
        sb.append(tbMediaItem).append('.').append("ephemeralTtl").append(" AS ").append("mediaItem_ephemeralTtl").append(',');
        sb.append(tbMediaItem).append('.').append("fileLocalPath").append(" AS ").append("mediaItem_file_path").append(',');

        sb.append(tbCallMessage).append('.').append("callType").append(',');
        sb.append(tbCallMessage).append('.').append("callMedia").append(',');
        sb.append(tbCallMessage).append('.').append("duration").append(',');
        // The last column has no trailing comma because FROM follows.
        sb.append(tbCallMessage).append('.').append("result");

        sb.append(" FROM ");
        sb.append(tbChatMessage);
        // LEFT JOINs keep every message even when it has no SMS, media or call row, and the
        // missing columns then read NULL. A joined table with several rows for one messageId
        // yields one view row per match.
        sb.append(" LEFT JOIN ").append(tbSMS).append(" ON ");
        sb.append(tbChatMessage).append('.').append("messageId");
        sb.append(" = ");
        sb.append(tbSMS).append('.').append("messageId");

        sb.append(" LEFT JOIN ").append(tbMediaItem).append(" ON ");
        sb.append(tbChatMessage).append('.').append("messageId");
        sb.append(" = ");
        sb.append(tbMediaItem).append('.').append("messageId");

        sb.append(" LEFT JOIN ").append(tbCallMessage).append(" ON ");
        sb.append(tbChatMessage).append('.').append("messageId");
        sb.append(" = ");
        sb.append(tbCallMessage).append('.').append("messageId");


        try {
            // A failure is logged and not thrown, so the caller sees no error when the view was
            // not created.
            db.execSQL(sb.toString());
        } catch (Exception e) {
            Log.e("Error on creating DBChatMessageView", e);
        }
    }

    public EmbeddedFile getEmbeddedFile() {
        // A null JSON column leaves the cache null, so the column is read again on each call. A
        // parsed file stays cached until setMediaItem clears it.
        if (embeddedFile == null) {
            String embeddedJson = read("mediaItem_embeddedFile");
            if (embeddedJson == null) {
                embeddedFile = null;
            } else {
                embeddedFile = EmbeddedFile.fromJson(embeddedJson, ElvavoJson.objectMapperWithNonNull());
            }
        }
        return embeddedFile;
    }

    public ChatMessageRecord getChatMessage() {
        // Built from this view's message columns on the first call, unless setChatMessage has
        // already supplied a record.
        if (chatMessage == null) {
            chatMessage = ChatMessageRecord.fromView(this);
        }
        return chatMessage;
    }

    public static ChatMessageView fromCursor2(Cursor cursor) {
        ChatMessageView chatMessageView = new ChatMessageView();
        chatMessageView.fromCurrentCursor(cursor);
        return chatMessageView;
    }

    public void setChatMessage(ChatMessageRecord chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setMediaItem(MediaItem mediaItem) {
        // A null media item changes nothing. Otherwise its values are copied in and the parsed
        // caches are dropped, so the getters parse the new JSON.
        if (mediaItem != null) {
            write("mediaItem_columnId", mediaItem.getID());
            write("mediaItem_ephemeralTtl", mediaItem.getEphemeralTtl());
            write("mediaItem_embeddedFile", mediaItem.read("embeddedFile"));
            write("mediaItem_embeddedSource", mediaItem.read("embeddedResource"));
            write("mediaItem_file_path", mediaItem.read("fileLocalPath"));
            embeddedFile = null;
            embeddedResource = null;
        }
    }

    public void setCallMessage(DBCallItem callMessage) {
        // A null call item changes nothing; otherwise its four call columns are copied into the
        // view's columns of the same names.
        if (callMessage != null) {
            write("callMedia", callMessage.read("callMedia"));
            write("callType", callMessage.read("callType"));
            write("duration", callMessage.read("duration"));
            write("result", callMessage.read("result"));
        }
    }
}
