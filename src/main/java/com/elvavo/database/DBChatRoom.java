/*
 * Holds one chat room per unique, non-null roomId, with static helpers for the schema and its
 * migrations. Dates are stored as epoch milliseconds, the type as an ElvavoChatType ordinal, and
 * most flags as 1 or 0. The migration helpers add columns and fill owner, unread count and last
 * message from the participant, message and setting tables using correlated subqueries.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.room.ElvavoChatMemberRole;
import com.elvavo.chat.room.ElvavoChatType;

import java.util.Date;

import javax.annotation.Nullable;

public class DBChatRoom extends ManagedObject {

    public static final ElvavoTable TABLE = ElvavoTable.ChatRoom;
    private static final String TABLE_NAME = TABLE.getTableName();
    public static final String ROOM_ID = "roomId";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATE = "lastUpdate";
    public static final String TYPE = "type";
    public static final String READONLY = "readonly";
    public static final String LAST_MESSAGE = "lastMessage";
    public static final String OWNER = "owner";
    public static final String ROOM_NAME = "roomName";
    public static final String MESSAGE_DRAFT = "messageDraft";
    public static final String VERSION = "version";
    public static final String SMART_NOTIFICATION_STATUS = "smartNotificationStatus";
    public static final String LOCATION = "location";
    public static final String LAST_READ_MSG_ID_LOCAL = "lastReadMsgIdLocal";
    public static final String LAST_READ_MSG_ID_SERVER = "lastReadMsgIdServer";
    public static final String UNREAD_COUNT = "unreadCount";
    public static final String PROPERTIES_SYNCED = "propertiesSynced";
    /**
     * Lists the same 17 columns, in the same order, that createTable declares.
     */
    protected static final String[] COLUMNS = new String[]{
            "_id",
            ROOM_ID,
            CREATION_DATE,
            LAST_UPDATE,
            READONLY,
            TYPE,
            LAST_MESSAGE,
            OWNER,
            ROOM_NAME,
            MESSAGE_DRAFT,
            VERSION,
            SMART_NOTIFICATION_STATUS,
            LOCATION,
            LAST_READ_MSG_ID_LOCAL,
            LAST_READ_MSG_ID_SERVER,
            UNREAD_COUNT,
            PROPERTIES_SYNCED};

    protected static void createTable(final SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(',');
        // Inserting a row without a roomId, or with a roomId that already exists, fails.
        builder.append(ROOM_ID).append(" VARCHAR UNIQUE NOT NULL,");
        builder.append(CREATION_DATE).append(" INTEGER,");
        builder.append(LAST_UPDATE).append(" INTEGER,");
        builder.append(READONLY).append(" VARCHAR,");
        builder.append(TYPE).append(" VARCHAR,");
        builder.append(LAST_MESSAGE).append(" VARCHAR,");
        builder.append(OWNER).append(" VARCHAR,");
        builder.append(ROOM_NAME).append(" VARCHAR,");
        builder.append(MESSAGE_DRAFT).append(" VARCHAR,");
        builder.append(VERSION).append(" INTEGER,");
        builder.append(SMART_NOTIFICATION_STATUS).append(" INTEGER,");
        builder.append(LOCATION).append(" INTEGER,");
        builder.append(LAST_READ_MSG_ID_LOCAL).append(" VARCHAR,");
        builder.append(LAST_READ_MSG_ID_SERVER).append(" VARCHAR,");
        builder.append(UNREAD_COUNT).append(" INTEGER,");
        // New rooms count as synced unless this is set to 0. updateTable136 uses the same default,
        // so migrated rows also read as synced.
        builder.append(PROPERTIES_SYNCED).append(" INTEGER DEFAULT 1");
        builder.append(");");

        String CREATE_TABLE = builder.toString();
        db.execSQL(CREATE_TABLE);

        createIndexes(db);
    }

    protected static void dropTable(final SQLiteDatabase db) {
        final String DROP_TABLE = ElvavoDB.sqlForDropTable(TABLE_NAME);
        db.execSQL(DROP_TABLE);
    }

    private static void createIndexes(final SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, ROOM_ID));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, CREATION_DATE));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, LAST_UPDATE));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, TYPE));
    }

    protected DBChatRoom() {
    }

    public void clearRoomName() {
        write(ROOM_NAME, null);
    }

    public Date getCreateDate() {
        // Long.parseLong throws NumberFormatException when the column is unset, so this getter
        // requires a stored creation date. getLastUpdate has the same requirement.
        long dateInMiilli = Long.parseLong(read(CREATION_DATE));
        return new Date(dateInMiilli);
    }

    public String getLastMessageId() {
        return read(LAST_MESSAGE);
    }

    public String getLastReadMessageIdLocal() {
        return read(LAST_READ_MSG_ID_LOCAL);
    }

    public String getLastReadMessageIdServer() {
        return read(LAST_READ_MSG_ID_SERVER);
    }

    public Date getLastUpdate() {
        long lastUpdate = Long.parseLong(read(LAST_UPDATE));
        return new Date(lastUpdate);
    }

    public boolean getLocationStatus() {
        // Only a stored 1 reads as true. Any other value, or a missing one, reads as false.
        return readInteger(LOCATION, 0) == 1;
    }

    @Nullable
    public String getMessageDraft() {
        return read(MESSAGE_DRAFT);
    }

    public String getOwnerID() {
        return read(OWNER);
    }

    public String getRoomId() {
        return read(ROOM_ID);
    }

    public String getRoomName() {
        return read(ROOM_NAME);
    }

    public ElvavoChatType getType() {
        // Type is stored as the enum ordinal, here and in the migration SQL below. Reordering or
        // inserting ElvavoChatType constants changes the meaning of existing rows, and a NULL type
        // makes parseInt throw.
        int ordinal = Integer.parseInt(read(TYPE));
        return ElvavoChatType.valueOf(ordinal);
    }

    public int getUnreadCount() {
        return readInteger(UNREAD_COUNT, 0);
    }

    public long getVersion() {
        Long version = readLong(VERSION);
        // A NULL version, such as on rows that existed before the version column was added, reads
        // as 0.
        return version == null ? 0 : version;
    }

    public boolean isPropertiesSynced() {
        // A missing value reads as synced, matching the column's DEFAULT 1.
        return readInteger(PROPERTIES_SYNCED, 1) == 1;
    }

    public boolean isReadOnly() {
        String readonly = read(READONLY);
        // A NULL readonly value reads as false. Otherwise any nonzero integer reads as true, for
        // example "1" gives true and "0" gives false.
        return readonly != null && Integer.parseInt(readonly) != 0;
    }

    public void setCreateDate(Date value) {
        long dateInMiilli = value.getTime();
        write(CREATION_DATE, dateInMiilli);
    }

    public void setLastMessageId(String value) {
        write(LAST_MESSAGE, value);
    }

    public void setLastReadMessageIdLocal(String value) {
        write(LAST_READ_MSG_ID_LOCAL, value);
    }

    public void setLastReadMessageIdServer(String value) {
        write(LAST_READ_MSG_ID_SERVER, value);
    }

    public void setLastUpdate(Date value) {
        long lastUpdateInMilli = value.getTime();
        writeLastUpdate(lastUpdateInMilli);
    }

    public void setLocationStatus(boolean enable) {
        write(LOCATION, enable ? 1 : 0);
    }

    public void setMessageDraft(@Nullable String draft) {
        write(MESSAGE_DRAFT, draft);
    }

    public void setOwnerID(String ownerID) {
        write(OWNER, ownerID);
    }

    public void setPropertiesSynced(boolean sync) {
        write(PROPERTIES_SYNCED, sync ? 1 : 0);
    }

    public void setReadOnly(boolean readonly) {
        write(READONLY, readonly);
    }

    public void setRoomId(String value) {
        write(ROOM_ID, value);
    }

    public void setRoomName(String value) {
        write(ROOM_NAME, value);
    }

    public void setType(ElvavoChatType type) {
        write(TYPE, type.ordinal());
    }

    public void setUnreadCount(int count) {
        write(UNREAD_COUNT, count);
    }

    public void setVersion(long version) {
        write(VERSION, version);
    }

    @Override
    public ElvavoTable getTable() {
        return TABLE;
    }

    private void writeLastUpdate(long lastUpdateInMilli) {
        write(LAST_UPDATE, lastUpdateInMilli);
    }

    /**
     * Neither column has a default, so existing rooms get NULL in both, and getVersion turns that
     * NULL into 0.
     */
    static void addVersionAndSmartNotificationColumns(SQLiteDatabase db) {
        String addVersTable = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + VERSION + " INTEGER";
        String addSmartCol = "ALTER TABLE " + TABLE.getTableName() + " ADD COLUMN " + SMART_NOTIFICATION_STATUS + " INTEGER";
        db.execSQL(addVersTable);
        db.execSQL(addSmartCol);
    }

    static void updateTable126(final SQLiteDatabase db) {
        // The two last-read columns start as NULL on existing rooms.
        final String ADD_MSG_ID_LOCAL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LAST_READ_MSG_ID_LOCAL + " VARCHAR";
        db.execSQL(ADD_MSG_ID_LOCAL);
        final String ADD_MSG_ID_SERVER = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LAST_READ_MSG_ID_SERVER + " VARCHAR";
        db.execSQL(ADD_MSG_ID_SERVER);
    }

    static void updateTable136(final SQLiteDatabase db) {
        // The DEFAULT gives every existing room 1, so isPropertiesSynced returns true for them.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PROPERTIES_SYNCED + " INTEGER DEFAULT 1");
    }

    static void addLocationColumn(final SQLiteDatabase db) {
        // Added without a default, so existing rooms get NULL here.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LOCATION + " INTEGER");
    }

    static void updateOwnerToRowId(final SQLiteDatabase db) {
        String participantTable = DBChatParticipant.TABLE.name();
        String roomTable = TABLE_NAME;
        String settingsTable = DBSetting.TABLE.name();

        // For rooms that are not group, invalid or invisible broadcast rooms (compared by type ordinal),
        // set owner to the _id of the participant that is not the current user
        String updateOwnerToId = "UPDATE " + roomTable + " SET " + DBChatRoom.OWNER +
                " = ( SELECT _id FROM " + participantTable + " WHERE " + participantTable + "." + DBChatParticipant.ROOM_ID +
                " = " + roomTable + "." + DBChatRoom.ROOM_ID + " AND " + participantTable + "." + DBChatParticipant.JID +
                " != ( SELECT value FROM " + settingsTable + " WHERE key = 'com.elvavo.user.current.user')" +
                ") WHERE " + DBChatRoom.TYPE + " != '" + ElvavoChatType.GROUP.ordinal() + "' " +
                "AND " + DBChatRoom.TYPE + " != '" + ElvavoChatType.INVALID.ordinal() + "' " +
                "AND " + DBChatRoom.TYPE + " != '" + ElvavoChatType.BROADCAST_INVISIBLE.ordinal() + "'";
        db.execSQL(updateOwnerToId);
    }

    static void updateUnreadCountAndLastMessage(final SQLiteDatabase db) {
        String chatMessageRecordTable = ChatMessageRecord.CHAT_MESSAGE_TABLE.name();
        String chatRoomTable = TABLE_NAME;

        // The column is added first because the UPDATE below writes to it.
        db.execSQL("ALTER TABLE " + chatRoomTable + " ADD COLUMN " + DBChatRoom.UNREAD_COUNT + " INTEGER");

        // Count the unread, not removed messages of each room
        db.execSQL("UPDATE " + chatRoomTable + " SET " + DBChatRoom.UNREAD_COUNT +
                " = (SELECT COUNT(*) FROM " + chatMessageRecordTable +
                " WHERE " + chatMessageRecordTable + ".roomId = " + chatRoomTable + "." + DBChatRoom.ROOM_ID +
                " AND (" + chatMessageRecordTable + ".removed IS NULL OR " + chatMessageRecordTable + ".removed='0')" +
                " AND " + chatMessageRecordTable + ".status='" + IM800Message.MessageStatus.INCOMING_UNREAD.name() + "')");

        // Take the newest not removed message of each room as its last message
        db.execSQL("UPDATE " + chatRoomTable + " SET " + DBChatRoom.LAST_MESSAGE +
                " = (SELECT messageId FROM " + chatMessageRecordTable +
                " WHERE " + chatMessageRecordTable + ".roomId = " + chatRoomTable + "." + DBChatRoom.ROOM_ID +
                " AND (" + chatMessageRecordTable + ".removed IS NULL OR " + chatMessageRecordTable + ".removed='0')" +
                " ORDER BY " + chatMessageRecordTable + ".date DESC, " + chatMessageRecordTable + "._id DESC LIMIT 1)");

        String participantTable = DBChatParticipant.TABLE.name();

        // Set owner to the jid of the participant whose role is Creator
        String updateOwner = "UPDATE " + chatRoomTable + " SET " + DBChatRoom.OWNER +
                " = (SELECT " + DBChatParticipant.JID + " FROM " + participantTable + " WHERE " + participantTable + "." + DBChatParticipant.ROOM_ID +
                " = " + chatRoomTable + "." + DBChatRoom.ROOM_ID + " AND " + participantTable + "." + DBChatParticipant.ROLE + "=" + ElvavoChatMemberRole.Creator.getCode() + ")";
        db.execSQL(updateOwner);
    }

    static void updateOwnerFromJid(SQLiteDatabase db) {
        String participantTable = DBChatParticipant.TABLE.name();
        String roomTable = TABLE_NAME;
        String settingsTable = DBSetting.TABLE.name();

        // For rooms that are not group, invalid or invisible broadcast rooms (compared by type ordinal),
        // set owner to the jid of the participant that is not the current user
        String updateOwnerToJid = "UPDATE " + roomTable + " SET " + DBChatRoom.OWNER +
                " = ( SELECT jid FROM " + participantTable + " WHERE " + participantTable + "." + DBChatParticipant.ROOM_ID +
                " = " + roomTable + "." + DBChatRoom.ROOM_ID + " AND " + participantTable + "." + DBChatParticipant.JID +
                " != ( SELECT value FROM " + settingsTable + " WHERE key = 'com.elvavo.user.current.user')" +
                ") WHERE " + DBChatRoom.TYPE + " != '" + ElvavoChatType.GROUP.ordinal() + "' " +
                "AND " + DBChatRoom.TYPE + " != '" + ElvavoChatType.INVALID.ordinal() + "' " +
                "AND " + DBChatRoom.TYPE + " != '" + ElvavoChatType.BROADCAST_INVISIBLE.ordinal() + "'";
        db.execSQL(updateOwnerToJid);
    }
}
