/*
 * Maps one row of the chat message SQLite table onto a ManagedObject, with typed getters and
 * setters that convert raw column strings through read and write, and holds the static schema code
 * for that table. createTable builds the current schema and its indexes, while the upgrade steps
 * change an existing table in place. COLUMNS is shared with ChatMessageView, which selects these
 * columns in its view and turns rows back into records through fromView. rebuildTable copies rows
 * into a temp table, remaps room types, swaps the tables and then rewrites JSON message bodies
 * through convertJsonMessageBodies and convertJsonBody.
 */
package com.elvavo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.chat.message.ContentTypeResolver;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.message.ElvavoMessageBuilder;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.EmbeddedResource;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.json.ElvavoJson;
import com.elvavo.notification.EmbeddedJsonElement;
import com.elvavo.notification.JsonMessageBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Database layer class for chat message table
 */
public class ChatMessageRecord extends ManagedObject {
    private static final String TAG = "f";
    public static final ElvavoTable CHAT_MESSAGE_TABLE = ElvavoTable.ChatMessage;
    private static final String TABLE_NAME = CHAT_MESSAGE_TABLE.getTableName();
    /**
     * Column names in the same order as the CREATE TABLE statements. ChatMessageView copies this
     * array into the head of its own column list and selects each name from this table, and
     * fromView copies each one, so a new column has to be added here as well as in createTable and
     * rebuildTable.
     */
    static final String[] COLUMNS = new String[]{
            "_id",
            "messageId",
            "roomId",
            "roomType",
            "direction",
            "date",
            "status",
            "senderID",
            "recipientID",
            "type",
            "content",
            "latitude",
            "longitude",
            "version",
            "recipientRead",
            "removed",
            "inquiryId",
            "recordId",
            "prevRecordId"
    };

    /**
     * Creates the chat message table
     */
    protected static void createTable(SQLiteDatabase db) {
        // messageId is UNIQUE, so inserting a second row with the same message id fails, and
        // AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "messageId VARCHAR UNIQUE,"
                        + "roomId VARCHAR,"
                        + "roomType VARCHAR,"
                        + "direction INTEGER,"
                        + "date INTEGER,"
                        + "status VARCHAR,"
                        + "senderID VARCHAR,"
                        + "recipientID VARCHAR,"
                        + "type VARCHAR,"
                        + "content VARCHAR,"
                        + "latitude VARCHAR,"
                        + "longitude VARCHAR,"
                        + "version INTEGER,"
                        + "recipientRead INTEGER,"
                        + "removed INTEGER,"
                        + "inquiryId VARCHAR,"
                        + "recordId VARCHAR,"
                        + "prevRecordId VARCHAR"
                        + ");"
        );

        // Indexes can only be built once the table exists; rebuildTable calls the same helper
        // after its rename.
        createIndexes(db);
    }

    /**
     * For dropping chat message table
     */
    protected static void dropTable(SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForDropTable(TABLE_NAME));
    }

    static void migrateToMediaItems(SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "_id"));

        // Migrates all media data to the separate Media-Item table
        migrateMediaItems(db);
    }

    static void addVersionReadAndRemovedColumns(SQLiteDatabase db) {
        String tableName = TABLE_NAME;
        // Each ALTER adds a nullable column, so existing rows read NULL here, and isRecipientRead
        // and isRemoved then report false through the 0 default they pass to readInteger.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN version INTEGER");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN recipientRead INTEGER");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN removed INTEGER");
    }

    static void addInquiryIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN inquiryId VARCHAR");
    }

    static void markControlMessagesAsGroupChat(SQLiteDatabase db) {
        // Writes the MessageType column, which rebuildTable reads into roomType and maps from
        // groupchat to GROUP, so control message rows end up in group rooms once both steps have
        // run.
        String updateTypeSql = "UPDATE " + TABLE_NAME + " SET MessageType"
                + " ='" + IM800Message.MessageType.groupchat.name() + "'"
                + " WHERE type IN "
                + IM800Message.MessageContentType.getControlMessageSelectionString();

        db.execSQL(updateTypeSql);
    }

    static void rebuildTable(SQLiteDatabase db) {
        String tableName = TABLE_NAME;
        // The temp table gets the full current schema, and its rows replace the live table after
        // the copy.
        String backUpTableName = tableName + "_tmp";

        db.execSQL(
                "CREATE TABLE " + backUpTableName + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "messageId VARCHAR UNIQUE,"
                        + "roomId VARCHAR,"
                        + "roomType VARCHAR,"
                        + "direction INTEGER,"
                        + "date INTEGER,"
                        + "status VARCHAR,"
                        + "senderID VARCHAR,"
                        + "recipientID VARCHAR,"
                        + "type VARCHAR,"
                        + "content VARCHAR,"
                        + "latitude VARCHAR,"
                        + "longitude VARCHAR,"
                        + "version INTEGER,"
                        + "recipientRead INTEGER,"
                        + "removed INTEGER,"
                        + "inquiryId VARCHAR,"
                        + "recordId VARCHAR,"
                        + "prevRecordId VARCHAR"
                        + ");"
        );

        String participantTableName = ElvavoTable.ChatParticipant.getTableName();
        // Maps each message _id to the jid of the participant row whose _id is stored in senderID.
        // The LEFT JOIN keeps messages with no matching participant and gives them a NULL jid.
        String stmtRawSenderId = " SELECT " + tableName + "._id AS senderMessageId," + participantTableName + ".jid AS senderID FROM " + tableName
                + " LEFT JOIN " + participantTableName
                + " ON " + tableName + ".senderID = " + participantTableName + "._id";

        // Same mapping for recipientID. The INSERT below pairs the two subqueries on the same
        // message _id and joins them back to the table by _id, so each copied row gets both jids.
        // The old MessageType column becomes roomType, and recordId and prevRecordId are not in
        // the column list, so they start as NULL.
        String stmtRawRecipientId = " SELECT " + tableName + "._id AS recipientMessageId," + participantTableName + ".jid AS recipientID FROM " + tableName
                + " LEFT JOIN " + participantTableName
                + " ON " + tableName + ".recipientID = " + participantTableName + "._id";

        // Copies the rows, replacing participant row ids by their jids
        db.execSQL("INSERT INTO " + backUpTableName + "("
                + "_id,"
                + "messageId,"
                + "roomId,"
                + "roomType,"
                + "direction,"
                + "date,"
                + "status,"
                + "senderID,"
                + "recipientID,"
                + "type,"
                + "content,"
                + "latitude,"
                + "longitude,"
                + "version,"
                + "recipientRead,"
                + "removed,"
                + "inquiryId"
                + ") SELECT "
                + tableName + "._id AS _id,"
                + tableName + ".messageId AS messageId,"
                + tableName + ".roomId AS roomId,"
                + tableName + ".MessageType AS roomType,"
                + tableName + ".direction AS direction,"
                + tableName + ".date AS date,"
                + tableName + ".status AS status,"
                + "Participants." + "senderID AS senderID,"
                + "Participants." + "recipientID AS recipientID,"
                + tableName + ".type AS type,"
                + tableName + ".content AS content,"
                + tableName + ".latitude AS latitude,"
                + tableName + ".longitude AS longitude,"
                + tableName + ".version AS version,"
                + tableName + ".recipientRead AS recipientRead,"
                + tableName + ".removed AS removed,"
                + tableName + ".inquiryId AS inquiryId"
                + " FROM " + tableName + " LEFT JOIN ("
                + " SELECT * FROM ("
                + stmtRawSenderId
                + ") AS Sender, ("
                + stmtRawRecipientId
                + ") AS Recipient WHERE Sender.senderMessageId = Recipient.recipientMessageId"
                + " ) AS Participants ON " + tableName + "._id"
                + " = Participants.senderMessageId");

        // Changes RoomType string pattern
        db.execSQL("UPDATE " + backUpTableName + " SET roomType='"
                + ElvavoChatType.GROUP.name() + "'"
                + " WHERE roomType='"
                + IM800Message.MessageType.groupchat.name() + "'");

        // Each remap matches only an old MessageType name, so rows that hold some other value keep
        // it. The SMS and system team updates below run afterwards and override the room type set
        // here, so an sms row in a former groupchat room ends as SMS.
        db.execSQL("UPDATE " + backUpTableName + " SET roomType='"
                + ElvavoChatType.NATIVE.name() + "'"
                + " WHERE roomType='"
                + IM800Message.MessageType.chat.name() + "'");

        db.execSQL("UPDATE " + backUpTableName + " SET roomType='"
                + ElvavoChatType.CUSTOM.name() + "'"
                + " WHERE roomType='"
                + IM800Message.MessageType.custom.name() + "'");

        // Changes the RoomType of SMS
        db.execSQL("UPDATE " + backUpTableName + " SET roomType='"
                + ElvavoChatType.SMS.name() + "'"
                + " WHERE type='"
                + IM800Message.MessageContentType.sms.name() + "'");

        // Changes the RoomType of system team
        db.execSQL("UPDATE " + backUpTableName + " SET roomType='"
                + ElvavoChatType.SYSTEM_TEAM.name() + "'"
                + " WHERE roomId LIKE '%SYSTEM_TEAM%'");

        // The old table is dropped first so that the temp table can take its name, and the indexes
        // are rebuilt afterwards because dropping the table dropped them too.
        dropTable(db); // Drops chat message table
        db.execSQL("ALTER TABLE " + backUpTableName + " RENAME TO " + tableName); // rename backup table
        createIndexes(db); // Creates indexes

        // JsonProcessingException is an IOException, so a body that fails to parse is logged here.
        // Because convertJsonMessageBodies reads every row before it updates any, such a failure
        // leaves all bodies unconverted, while the rebuilt schema stays in place.
        try {
            convertJsonMessageBodies(db);
        } catch (IOException e) {
            Log.e(TAG, "Failed to update json message body", e);
        }
    }

    private static void createIndexes(SQLiteDatabase db) {
        String tableName = TABLE_NAME;

        // Creates indexes
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "_id"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "messageId"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "date"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "recordId"));
        // roomId is the leftmost column of both composite indexes, so SQLite can use them only for
        // queries that constrain roomId.
        db.execSQL(ElvavoDB.createIndexStatement(tableName, "roomId", "date"));


        // Composite index on room, content type and date
        db.execSQL(ElvavoDB.createIndexStatement(
                tableName,
                "roomId",
                "type",
                "date"
        ));

    }

    /**
     * Builds a chat message record from the chat message columns of a view row
     */
    static ChatMessageRecord fromView(ChatMessageView view) {
        // Values go straight into mOriginalValues instead of through write, as the base values of
        // the new record.
        ChatMessageRecord record = ManagedObjectFactory.newChatMessage();

        for (String column : COLUMNS) {
            record.mOriginalValues.put(column, view.read(column));
        }

        return record;
    }

    /**
     * Returns null, which makes the caller skip the row, when the body is null, does not match
     * JSON_ARRAY_PATTERN, parses to null or fails to serialize. A parse failure throws to the
     * caller instead.
     */
    private static String convertJsonBody(String jsonBody, ObjectMapper objectMapper) throws JsonProcessingException {
        JsonMessageBody messageBody = null;

        if (jsonBody != null
                && ElvavoMessageBuilder.JSON_ARRAY_PATTERN.matcher(jsonBody).matches()) {
            // Try parsing it to a json array
            ElvavoMessageBuilder.JsonBodyHolder jsonElements = objectMapper.readValue(jsonBody, ElvavoMessageBuilder.JsonBodyHolder.class);
            if (jsonElements != null) {
                messageBody = new JsonMessageBody();
                // All lists are flattened into one JsonMessageBody, so a later element of the same
                // type overwrites an earlier one. Example: text "a", an href image "u", then text
                // "b" give text "b" and imageUrl "u".
                for (List<EmbeddedJsonElement> jsonList : jsonElements) {
                    for (EmbeddedJsonElement element : jsonList) {
                        EmbeddedJsonElement.Type type = element.getType();
                        // Elements without a type are skipped, and a type the switch does not list
                        // sets nothing.
                        if (type == null) {
                            continue;
                        }
                        String value = element.getValue();
                        switch (type) {
                            case text:
                                messageBody.setText(value);
                                break;
                            case image:
                                // An href image keeps its value as a URL; otherwise the value is
                                // stored as inline image data.
                                if (element.isHref()) {
                                    messageBody.setImageUrl(value);
                                } else {
                                    messageBody.setImageData(value);
                                }
                                break;
                            case link:
                                messageBody.setLink(value);
                                break;
                        }
                    }
                }
            }
        }

        if (messageBody != null) {
            try {
                // Serialized with the caller's mapper, so the NON_NULL inclusion set in
                // convertJsonMessageBodies leaves unset fields out of the result.
                return objectMapper.writeValueAsString(messageBody);
            } catch (JsonProcessingException e) {
                Log.e("Failed to write value!", e);
            }
        }
        return null;
    }

    private static void migrateMediaItems(SQLiteDatabase db) {
        ManagedObjectContext messageContext = new ManagedObjectContext();
        // Loads the chat message rows with a null selection into one context. Media items go into
        // a second context that is saved once, after the loop, through the given db.
        List<ChatMessageRecord> chatMessages = messageContext.objectsWithSelection(CHAT_MESSAGE_TABLE, null, null);

        ManagedObjectContext mediaItemContext = new ManagedObjectContext();
        for (ChatMessageRecord chatMessage : chatMessages) {
            // Only rows whose content type reports isMediaType get a media item.
            if (!chatMessage.getContentType().isMediaType()) continue;

            MediaItem mediaItem = (MediaItem) mediaItemContext.insertObject(ElvavoTable.MediaItem);
            mediaItem.setMessageId(chatMessage.getMessageId());
            mediaItem.setRoomId(chatMessage.getRoomId());
            mediaItem.setType(chatMessage.getContentType());

            // Reads the attribute1, attribute2 and attribute3 columns, which are not part of the
            // current createTable schema. Each parsed value is copied to the media item only when
            // it is non-null.
            String dataJson = chatMessage.getEmbeddedDataJson();
            String fileJson = chatMessage.getEmbeddedFileJson();
            String localPathOrTtl = chatMessage.getLocalPathOrTtlText();

            ObjectMapper mapper = ElvavoJson.objectMapperWithNonNull();
            EmbeddedData embeddedData = null;
            EmbeddedFile embeddedFile = null;

            if (dataJson != null) {
                embeddedData = EmbeddedData.fromJson(dataJson, mapper);
            }

            if (fileJson != null) {
                embeddedFile = EmbeddedFile.fromJson(fileJson, mapper);
            }

            if (embeddedData != null) {
                mediaItem.setEmbeddedData(embeddedData, mapper);
            }

            if (embeddedFile != null) {
                mediaItem.setEmbeddedFile(embeddedFile, mapper);
            }

            String mediaFilePath;
            switch (chatMessage.getContentType()) {
                case image:
                case video:
                case audio:
                    // Image, video and audio take attribute3 as the local file path; a null leaves
                    // the path unset.
                    if (localPathOrTtl != null) {
                        mediaFilePath = localPathOrTtl;
                        mediaItem.setFileLocalPath(mediaFilePath);
                    }
                    break;
                case ephemeral:
                    // Example: "30" gives 30, while null or "abc" leaves 0. The finally block sets
                    // the TTL in every case.
                    int ttl = 0;
                    try {
                        if (localPathOrTtl != null) {
                            ttl = Integer.valueOf(localPathOrTtl);
                        }
                    } catch (NumberFormatException e) {
                        // an unparsable ttl falls back to 0
                    } finally {
                        mediaItem.setEphemeralTtl(ttl);
                    }
                    break;
                case sticker: {
                    EmbeddedResource.ResourceType resourceType = EmbeddedResource.ResourceType.sticker;
                    // Sticker and animation take their resource id from the message content and
                    // get no resource data.
                    String id = chatMessage.getContent();
                    String data = null;

                    mediaItem.setEmbeddedResource(
                            new EmbeddedResource(id, data, resourceType),
                            mapper);
                    break;
                }
                case animation: {
                    EmbeddedResource.ResourceType resourceType = EmbeddedResource.ResourceType.animation;
                    String id = chatMessage.getContent();
                    String data = null;

                    mediaItem.setEmbeddedResource(
                            new EmbeddedResource(id, data, resourceType),
                            mapper);
                    break;
                }
                default:
                    // Reached for media types that the switch does not handle. The media item is
                    // still saved with its id, room, type and any embedded data or file.
                    Log.w(TAG, "Not media type message is being migrated to media table!! - "
                            + chatMessage.getContentType()
                    );
            }
        }

        // Nothing is written before this point; one save stores every media item created in the
        // loop.
        mediaItemContext.saveContext(db);
    }

    private static void convertJsonMessageBodies(SQLiteDatabase db) throws JsonProcessingException {
        // Unknown properties are ignored when parsing and nulls are left out when writing, so
        // converted bodies hold only the fields that were set.
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        String[] columns = new String[]{
                "_id",
                "content"
        };
        String selection = "type=?";
        String[] selectionArgs = new String[]{
                IM800Message.MessageContentType.json.name()
        };

        // Reads only rows of the json content type, and only _id and content in that order, which
        // the index counter below relies on.
        Cursor cursor = db.query(
                ChatMessageRecord.TABLE_NAME,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        List<Pair<Long, ContentValues>> dataSet = new ArrayList<Pair<Long, ContentValues>>();

        // Every row is read and the cursor closed before any update runs, so the table is not
        // changed while the cursor is open.
        try {
            if (cursor.moveToFirst()) {
                do {
                    int index = 0;
                    long id = cursor.getInt(index++);
                    String json = convertJsonBody(cursor.getString(index++), mapper);
                    // A null result means the body was not a convertible array, and that row keeps
                    // its content.
                    if (json != null) {
                        ContentValues newValues = new ContentValues();
                        newValues.put("content", json);
                        dataSet.add(new Pair<Long, ContentValues>(id, newValues));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        // All updates share one transaction. On a SQLiteException the error is logged,
        // setTransactionSuccessful is skipped and endTransaction rolls every update back.
        db.beginTransaction();

        try {
            for (Pair<Long, ContentValues> data : dataSet) {
                String[] whereArgs = new String[]{String.valueOf(data.first)};
                String where = "_id=?";
                db.update(ChatMessageRecord.TABLE_NAME, data.second, where, whereArgs);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "Failed to update json message body", e);
        } finally {
            db.endTransaction();
        }
    }

    private String getEmbeddedDataJson() {
        return read("attribute1");
    }

    private String getEmbeddedFileJson() {
        return read("attribute2");
    }

    private String getLocalPathOrTtlText() {
        return read("attribute3");
    }

    @Override
    public M800Table getTable() {
        return getTableType();
    }

    public String getRecipientId() {
        return read("recipientID");
    }

    @Nonnull
    public IM800Message.MessageContentType getContentType() {
        // A missing type counts as normal; any other string goes through fromString.
        String contentType = read("type");
        if (contentType == null) {
            return IM800Message.MessageContentType.normal;
        } else {
            return IM800Message.MessageContentType.fromString(contentType);
        }
    }

    public String getContent() {
        return read("content");
    }

    public double getLatitude() {
        String latitude = read("latitude");
        // -1 stands for a missing coordinate, and a non-numeric string throws
        // NumberFormatException.
        return latitude == null ? -1 : Double.parseDouble(latitude);
    }

    public double getLongitude() {
        String longitude = read("longitude");
        return longitude == null ? -1 : Double.parseDouble(longitude);
    }

    public boolean isRecipientRead() {
        // Only a stored 1 counts as true; NULL falls back to 0 and reads as false.
        return readInteger("recipientRead", 0) == 1;
    }

    public boolean isRemoved() {
        return readInteger("removed", 0) == 1;
    }

    public String getRecordId() {
        return read("recordId");
    }

    public String getPrevRecordId() {
        return read("prevRecordId");
    }

    public String getMessageId() {
        return read("messageId");
    }

    public void setRoomId(String roomId) {
        write("roomId", roomId);
    }

    public String getRoomId() {
        return read("roomId");
    }

    public IM800Message.MessageDirection getDirection() {
        String direction = read("direction");
        // A null or non-numeric direction makes parseInt throw NumberFormatException, so such rows
        // read as INCOMING.
        try {
            return IM800Message.MessageDirection.valueOf(Integer.parseInt(direction));
        } catch (NumberFormatException e) {
            return IM800Message.MessageDirection.INCOMING;
        }
    }

    public ElvavoTable getTableType() {
        return CHAT_MESSAGE_TABLE;
    }

    public void setDate(long date) {
        write("date", date);
    }

    public void setSenderId(String senderId) {
        write("senderID", senderId);
    }

    public void setMessageId(String messageId) {
        write("messageId", messageId);
    }

    public void setLongitude(double longitude) {
        write("longitude", longitude);
    }

    public long getDate() {
        try {
            // A null or non-numeric date falls back to the current time, so such a row looks new.
            // getDateOrDefault lets the caller choose the fallback instead.
            return Long.parseLong(read("date"));
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }

    public void setRoomType(@NonNull ElvavoChatType roomType) {
        write("roomType", roomType.name());
    }

    public void setDirection(@NonNull IM800Message.MessageDirection direction) {
        // Stored as the enum's ordinal number, which getDirection parses back as an int.
        write("direction", direction.ordinal());
    }

    public ElvavoChatType getRoomType() {
        String value = read("roomType");
        // A null or empty value gives null. Any other value must be a ElvavoChatType name.
        return TextUtils.isEmpty(value) ? null : ElvavoChatType.valueOf(value);
    }

    public void setContent(String content) {
        write("content", content);
    }

    public void setInquiryId(String inquiryId) {
        write("inquiryId", inquiryId);
    }

    public String getSenderId() {
        return read("senderID");
    }

    public long getDateOrDefault(long defaultValue) {
        try {
            return Long.parseLong(read("date"));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setPrevRecordId(String prevRecordId) {
        write("prevRecordId", prevRecordId);
    }

    public void setStatus(IM800Message.MessageStatus messageStatus) {
        write("status", messageStatus.name());
    }

    public void setRecipientId(String recipientId) {
        write("recipientID", recipientId);
    }

    public void setContentType(@Nonnull IM800Message.MessageContentType contentType) {
        write("type", contentType.name());
    }

    public boolean matchContentType(ContentTypeResolver visitor,
                                    @Nonnull ElvavoMessage elvavoMessage,
                                    @Nonnull ElvavoChatType roomType) {
        IM800Message.MessageContentType matchedContentType = null;
        // Any exception from the resolver is logged and handled as no match.
        try {
            matchedContentType = visitor.resolveContentType(elvavoMessage, roomType);
        } catch (Exception e) {
            Log.e(TAG, "Failed to match the message content type", e);
        }

        // The content type is written only on a match, so on false the record keeps its previous
        // type.
        if (matchedContentType != null) {
            setContentType(matchedContentType);
            return true;
        }
        return false;
    }

    public void setLatitude(double latitude) {
        write("latitude", latitude);
    }

    public void setRecipientRead(boolean recipientRead) {
        // Stored as 1 or 0, which matches the == 1 test in isRecipientRead.
        write("recipientRead", recipientRead ? 1 : 0);
    }

    public IM800Message.MessageStatus getStatus() {
        String messageStatus = read("status");
        // A missing status reads as INVALID instead of going through fromString.
        return messageStatus == null ? IM800Message.MessageStatus.INVALID : IM800Message.MessageStatus.fromString(messageStatus);
    }

    public void setRecordId(String recordId) {
        write("recordId", recordId);
    }
}
