/*
 * Holds one participant per jid and roomId pair in the participant table, along with static schema
 * and migration helpers. createTable and rebuildTable declare the same eleven-column schema, and
 * both finish with createIndexes. addRoleColumnAndSettings and addVersionColumn add columns to
 * older tables. The accessors turn stored codes into ElvavoChatMemberRole and ElvavoChatType
 * values, and treat a status of 1 as active.
 */
package com.elvavo.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.elvavo.Log;
import com.elvavo.chat.room.ElvavoChatMemberRole;
import com.elvavo.chat.room.ElvavoChatType;

/**
 * ManagedObject to represent participants of chat room
 */
public class DBChatParticipant extends ManagedObject {

    public static final ElvavoTable TABLE = ElvavoTable.ChatParticipant;
    private static final String TABLE_NAME = TABLE.getTableName();
    public static final String JID = "jid";
    public static final String ROOM_ID = "roomId";
    public static final String JOINED_ON = "JoinedOn";
    public static final String TYPE = "identity_type";
    public static final String STATUS = "status";
    public static final String ROLE = "role";
    public static final String VERSION = "version";
    public static final String ATTRIBUTE1 = "attribute1";
    public static final String ATTRIBUTE2 = "attribute2";
    public static final String ATTRIBUTE3 = "attribute3";

    protected DBChatParticipant() {
    }

    /**
     * Create participant table in database
     *
     * @param db The SQLiteDatabase instance
     */
    protected static void createTable(@NonNull final SQLiteDatabase db) {

        // UNIQUE(jid, roomId) has no conflict clause, so a second row for the same participant in
        // the same room fails to insert instead of replacing the first. Status defaults to 1, so
        // new rows count as active, and role defaults to 0.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                JID + " VARCHAR," +
                ROOM_ID + " VARCHAR," +
                TYPE + " VARCHAR," +
                STATUS + " INTEGER DEFAULT 1," +
                JOINED_ON + " VARCHAR," +
                ROLE + " INTEGER DEFAULT 0," +
                VERSION + " INTEGER DEFAULT 0," +
                ATTRIBUTE1 + " VARCHAR," +
                ATTRIBUTE2 + " VARCHAR," +
                ATTRIBUTE3 + " VARCHAR," +
                "UNIQUE(" + JID + "," + ROOM_ID + "));";
        // Nothing here catches exceptions, so a failed CREATE or index statement reaches the
        // caller, unlike in DBAttribute.
        db.execSQL(CREATE_TABLE);

        createIndexes(db);
    }

    /**
     * Drop participant table from database
     *
     * @param db The SQLiteDatabase instance
     */
    protected static void dropTable(@NonNull final SQLiteDatabase db) {
        // In SQLite, dropping a table also drops its indexes, so there are no separate index drops
        // here.
        db.execSQL(ElvavoDB.sqlForDropTable(TABLE_NAME));
    }

    private static void createIndexes(@NonNull final SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, JID));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, ROOM_ID));
    }

    static void addRoleColumnAndSettings(@NonNull final SQLiteDatabase db) {
        // The column is added without the DEFAULT 0 that createTable uses, so rows already in the
        // table get a NULL role.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + ROLE + " INTEGER");
        ElvavoTable table;
        ContentValues values;
        long rowId;

        //Sync Membership information
        values = new ContentValues();
        // Each settings write uses CONFLICT_REPLACE, so a row that clashes on a unique constraint
        // of the setting table is replaced. insertWithOnConflict returns -1 on failure, and that
        // result is only logged. Together the two writes reset membership sync to not synced, with
        // a last sync time of 0.
        values.put("key", ElvavoDatabase.Chat.UserMembershipSynced.key());
        values.put("value", Boolean.FALSE);
        table = DBSetting.TABLE;
        rowId = db.insertWithOnConflict(table.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Log.d("Updated UserMembershipSynced : " + rowId);

        values = new ContentValues();
        values.put("key", ElvavoDatabase.Chat.UserMembershipLastSyncTime.key());
        values.put("value", Long.valueOf(0L));
        table = DBSetting.TABLE;
        rowId = db.insertWithOnConflict(table.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Log.d("Updated UserMembershipLastSyncTime : " + rowId);
    }

    static void addVersionColumn(@NonNull final SQLiteDatabase db) {
        // The DEFAULT gives every existing row version 0.
        String addVersTable = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + VERSION + " INTEGER DEFAULT 0";
        db.execSQL(addVersTable);
    }

    static void rebuildTable(@NonNull final SQLiteDatabase db) {
        final String TMP_TABLE_NAME = TABLE_NAME + "_tmp";
        // The rows are copied before the original is dropped. Reversing the order would lose every
        // participant.
        db.execSQL("CREATE TABLE " + TMP_TABLE_NAME + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                JID + " VARCHAR," +
                ROOM_ID + " VARCHAR," +
                TYPE + " VARCHAR," +
                STATUS + " INTEGER DEFAULT 1," +
                JOINED_ON + " VARCHAR," +
                ROLE + " INTEGER DEFAULT 0," +
                VERSION + " INTEGER DEFAULT 0," +
                ATTRIBUTE1 + " VARCHAR," +
                ATTRIBUTE2 + " VARCHAR," +
                ATTRIBUTE3 + " VARCHAR," +
                "UNIQUE(" + JID + "," + ROOM_ID + "));");

        int i = 0;
        final String[] COLUMNS = {
                "_id",
                JID,
                ROOM_ID,
                TYPE,
                STATUS,
                JOINED_ON,
                ROLE,
                VERSION,
                ATTRIBUTE1,
                ATTRIBUTE2,
                ATTRIBUTE3
        };
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ").append(TMP_TABLE_NAME).append(" SELECT ");
        // Each pass appends "table.column AS column,", and the trailing comma is removed
        // afterwards. INSERT ... SELECT matches columns by position, so COLUMNS must follow the
        // same order as the temporary schema, and the old table must have all eleven columns.
        for (int size = COLUMNS.length; i < size; i++) {
            String column = COLUMNS[i];
            builder.append(TABLE_NAME).append('.').append(column).append(" AS ").append(column).append(',');
        }
        builder.deleteCharAt(builder.length() - 1);
        // Only non-Creator rows are copied. Rows whose role is NULL also fail the != test in SQL,
        // so they are left out as well.
        builder.append(" FROM ").append(TABLE_NAME).append(" WHERE ").append(ROLE).append(" != ").append(ElvavoChatMemberRole.Creator.getCode());
        db.execSQL(builder.toString());

        dropTable(db);
        db.execSQL("ALTER TABLE " + TMP_TABLE_NAME + " RENAME TO " + TABLE_NAME);
        createIndexes(db);
    }

    public String getAttribute1() {
        return read(ATTRIBUTE1);
    }

    public String getJid() {
        return read(JID);
    }

    public String getJoinedOn() {
        return read(JOINED_ON);
    }

    public ElvavoChatMemberRole getRole() {
        // Falls back to code 0 when readInteger returns its default.
        int result = readInteger(ROLE, 0);
        return ElvavoChatMemberRole.fromCode(result);
    }

    public String getRoomId() {
        return read(ROOM_ID);
    }

    public ElvavoChatType getType() {
        String type = read(TYPE);
        // Enum valueOf throws IllegalArgumentException for a stored name that matches no
        // ElvavoChatType constant. A missing value gives null.
        return type == null ? null : ElvavoChatType.valueOf(type);
    }

    public long getVersion() {
        return readInteger(VERSION, 0);
    }

    public boolean isActive() {
        // A missing status counts as active, matching the column's DEFAULT 1. setActive stores 1
        // or 0.
        return readInteger(STATUS, 1) == 1;
    }

    public void setActive(boolean active) {
        write(STATUS, active ? 1 : 0);
    }

    public void setAttribute1(String value) {
        write(ATTRIBUTE1, value);
    }

    public void setJid(String value) {
        write(JID, value);
    }

    public void setJoinedOn(String value) {
        write(JOINED_ON, value);
    }

    public void setRole(@NonNull ElvavoChatMemberRole role) {
        write(ROLE, role.getCode());
    }

    public void setRoomId(String value) {
        write(ROOM_ID, value);
    }

    public void setType(@NonNull ElvavoChatType type) {
        // Unlike DBChatRoom, which stores the ordinal, this table stores the name, so renaming a
        // ElvavoChatType constant makes existing rows unreadable.
        write(TYPE, type.name());
    }

    public void setVersion(long version) {
        write(VERSION, version);
    }

    @Override
    public ElvavoTable getTable() {
        return TABLE;
    }
}
