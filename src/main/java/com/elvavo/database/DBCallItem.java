/*
 * Maps one call record tied to a chat message: its room, the call type and media stored by enum
 * name, a duration and an integer result. The schema upgrader runs createTable for a new database
 * and for patch 134, building the table and two indexes. The getters turn missing values into
 * null, 0 or -1.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.m800.sdk.call.M800CallMedia;
import com.m800.sdk.call.M800CallType;
import com.elvavo.Log;

import javax.annotation.Nullable;

public class DBCallItem extends ManagedObject {
    private final static String logTag2 = "e";
    public final static ElvavoTable table = ElvavoTable.CallItem;
    private final static String tableName = table.getTableName();

    protected static void createTable(final SQLiteDatabase database) {
        // messageId references the chat message table. With SQLite foreign key enforcement on,
        // deleting a chat message also deletes its call items. The check is deferred to the end of
        // the transaction, so within one transaction a row may be inserted before its message.
        final String createSQL = "CREATE TABLE " + tableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "messageId VARCHAR,"
                + "roomId VARCHAR,"
                + "callType VARCHAR,"
                + "callMedia VARCHAR,"
                + "duration INTEGER,"
                + "result INTEGER,"
                + " FOREIGN KEY (messageId) REFERENCES " + ElvavoTable.ChatMessage.getTableName() +
                "(messageId) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED"
                + ");";

        try {
            database.execSQL(createSQL);
            createIndexes(database);
        } catch (Exception e) {
            Log.e(logTag2, "Error on create table MediaItem", e);
        }
    }

    private static void createIndexes(final SQLiteDatabase database) {
        // Either statement may throw; createTable's catch logs it, and a failure on the first
        // skips the second.
        database.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "_id"));
        database.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "messageId"));
    }

    @SuppressWarnings("WeakerAccess")
    @Nullable
    public M800CallMedia getCallMedia() {
        String callMediaName = read("callMedia");

        // A null or empty string both mean that no media was stored.
        if (TextUtils.isEmpty(callMediaName)) {
            return null;
        }

        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        return M800CallMedia.valueOf(callMediaName);
    }

    @SuppressWarnings("unused")
    public long getDuration() {
        Long duration = readLong("duration");

        // An unset duration reads as 0.
        if (duration == null) {
            return 0L;
        }

        return duration;
    }

    public int getResult() {
        // -1 is returned when no result is stored.
        return readInteger("result", -1);
    }

    @Override
    public M800Table getTable() {
        return getCallItemTable();
    }

    @SuppressWarnings("unused")
    public void setMessageId(String messageId) {
        write("messageId", messageId);
    }

    @SuppressWarnings("unused")
    @Nullable
    public M800CallType getCallType() {
        String callTypeName = read("callType");

        if (TextUtils.isEmpty(callTypeName)) {
            return null;
        }

        return M800CallType.valueOf(callTypeName);
    }

    @SuppressWarnings("WeakerAccess")
    public ElvavoTable getCallItemTable() {
        return table;
    }

    @SuppressWarnings("unused")
    public void setRoomId(String roomId) {
        write("roomId", roomId);
    }

    public void setCallType(@NonNull M800CallType callType) {
        // The type is stored by name() so getCallType can rebuild it with valueOf; a null argument
        // throws NullPointerException here.
        write("callType", callType.name());
    }

    public void setCallMedia(@Nullable M800CallMedia callMedia) {
        write("callMedia", callMedia == null ? null : callMedia.name());
    }

    public void setDuration(long duration) {
        write("duration", duration);
    }

    public void setResult(int result) {
        write("result", result);
    }
}
