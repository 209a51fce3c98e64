/*
 * Stores SMS delivery details for chat messages: cost, part count, success count and an error
 * code. Each row references a chat message by messageId, and deleting that message cascades to the
 * row. SmsError turns stored codes into enum values through a static map that the enum
 * constructors fill. migrateTable rebuilds the table through a temporary copy and keeps only rows
 * whose messageId still matches a chat message.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.google.common.collect.Maps;
import com.elvavo.Log;

import java.util.Map;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

public class DBSmsMessage extends ManagedObject {
    public final static ElvavoTable TABLE = ElvavoTable.SmsMessage;
    private final static String TABLE_NAME = TABLE.getTableName();
    /**
     * Maps an integer error code to an SmsError. Each SmsError constant adds itself here as it is
     * constructed.
     */
    private final static Map errorCodeMap = Maps.newHashMap();

    public static enum SmsError {
        /** 1 */
        NotEnoughMoney(1),
        /** 3 */
        PartiallyFailed(3),
        /** -1 */
        NotYetResponse(-1),
        /** 0 */
        NoError(0),
        /** -2 unknown */
        Unknown(-2);

        public final int mErrorCode;

        SmsError(int errorCode) {
            mErrorCode = errorCode;
            // put returns the earlier constant when a code repeats. That is logged, and the later
            // constant replaces the earlier one in the map.
            if (errorCodeMap.put(errorCode, this) != null) {
                Log.wtf("Duplicated SMS error code!!!");
            }
        }

        /**
         * Codes with no mapping, such as 2, give Unknown, and so does -2 itself.
         */
        public static @Nonnull SmsError fromCode(int code) {
            SmsError error = (SmsError) errorCodeMap.get(code);
            return error == null ? SmsError.Unknown : error;
        }
    }

    protected static void createTable(SQLiteDatabase db) {
        // smsErrorCode defaults to -1, which is NotYetResponse, when an insert leaves it out. The
        // foreign key is checked at commit time because it is deferred, and deleting a chat
        // message deletes its SMS rows.
        String SQL = "CREATE TABLE " + TABLE_NAME + " ("
                + "_id" + " " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "messageId" + " " + "VARCHAR,"
                + "roomId" + " " + "VARCHAR,"
                + "smsCost" + " " + "REAL,"
                + "smsCount" + " " + "INTEGER,"
                + "smsSuccessCount" + " " + "INTEGER,"
                + "smsErrorCode" + " " + "INTEGER DEFAULT -1, FOREIGN KEY ("
                + "messageId" + ") REFERENCES "
                + ElvavoTable.ChatMessage.getTableName() + "(" + "messageId"
                + ") ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED);";

        // Errors are logged and swallowed, and indexes are created only if the table was created.
        try {
            db.execSQL(SQL);
            createIndexes(db);
        } catch (Exception e) {
            Log.e("Error on create DBSmsMessage", e);
        }
    }

    protected static void dropTable(SQLiteDatabase database) {
        database.execSQL(ElvavoDB.sqlForDropTable(TABLE_NAME));
    }

    /**
     * Adds roomId to a table created without it. SQLite rejects the statement if the column
     * already exists.
     */
    static void addRoomIdColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN roomId VARCHAR");
    }

    private static void createIndexes(SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "_id"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "messageId"));
    }

    /**
     * Order matters: the copy is filled before the old table is dropped, the rename needs the
     * original name to be free, and indexes are recreated last because dropping a table drops its
     * indexes.
     */
    static void migrateTable(SQLiteDatabase db) {
        final String tempTableName = TABLE_NAME + "_tmp";
        String SQL = "CREATE TABLE " + tempTableName + " ("
                + "_id" + " " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "messageId" + " " + "VARCHAR,"
                + "roomId" + " " + "VARCHAR,"
                + "smsCost" + " " + "REAL,"
                + "smsCount" + " " + "INTEGER,"
                + "smsSuccessCount" + " " + "INTEGER,"
                + "smsErrorCode" + " " + "INTEGER DEFAULT -1, FOREIGN KEY ("
                + "messageId" + ") REFERENCES "
                + ElvavoTable.ChatMessage.getTableName() + "(" + "messageId"
                + ") ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED);";
        db.execSQL(SQL);

        final String chatMessageTableName = ChatMessageRecord.CHAT_MESSAGE_TABLE.name();

        // Migrate data
        final StringBuilder newValueBuilder = new StringBuilder("INSERT INTO ");
        newValueBuilder.append(tempTableName);
        newValueBuilder.append(" SELECT ");
        // Builds a select list such as "T._id AS _id,T.messageId AS messageId,…", where T is the
        // table name. The trailing comma is removed by deleteCharAt.
        String[] columnIds = new String[]{
                "_id",
                "messageId",
                "roomId",
                "smsCost",
                "smsCount",
                "smsSuccessCount",
                "smsErrorCode"
        };
        for (String columnId : columnIds) {
            newValueBuilder.append(TABLE_NAME);
            newValueBuilder.append('.');
            newValueBuilder.append(columnId);
            newValueBuilder.append(" AS ");
            newValueBuilder.append(columnId);
            newValueBuilder.append(',');
        }
        newValueBuilder.deleteCharAt(newValueBuilder.length() - 1);

        newValueBuilder.append(" FROM (");
        newValueBuilder.append(TABLE_NAME);
        // The inner join on messageId drops every SMS row that has no matching chat message row.
        newValueBuilder.append(" INNER JOIN ");
        newValueBuilder.append(chatMessageTableName);
        newValueBuilder.append(" USING (");
        newValueBuilder.append("messageId");
        newValueBuilder.append("))");
        db.execSQL(newValueBuilder.toString());

        // Drop old table
        dropTable(db);

        // Rename newValue table to original table name.
        db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + TABLE_NAME);

        createIndexes(db);
    }

    protected DBSmsMessage() {
    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    public ElvavoTable getElvavoTable() {
        return TABLE;
    }

    public String getMessageId() {
        return read("messageId");
    }

    public void setMessageId(@Nonnull String messageId) {
        write("messageId", messageId);
    }

    public void setRoomId(@NonNull String roomId) {
        write("roomId", roomId);
    }

    public String getRoomId() {
        return read("roomId");
    }

    /**
     * Unset values fall back to the defaults passed to the read calls: cost 0.0, count 1, success
     * count 0.
     */
    public @Nonnegative double getSmsCost() {
        return readDouble("smsCost", 0.0);
    }

    public void setSmsCost(@Nonnegative double smsCost) {
        write("smsCost", smsCost);
    }

    public @Nonnegative int getSmsCount() {
        return readInteger("smsCount", 1);
    }

    public void setSmsCount(@Nonnegative int count) {
        write("smsCount", count);
    }

    public @Nonnegative int getSmsSuccessCount() {
        return readInteger("smsSuccessCount", 0);
    }

    public void setSmsSuccessCount(@Nonnegative int smsSuccessCount) {
        write("smsSuccessCount", smsSuccessCount);
    }

    /**
     * Passes 0 as the fallback, so a row without a value reports NoError through getSmsError.
     */
    public int getSmsErrorCode() {
        return readInteger("smsErrorCode", 0);
    }

    public void setSmsErrorCode(@Nonnegative int smsErrorCode) {
        write("smsErrorCode", smsErrorCode);
    }

    public @Nonnull SmsError getSmsError() {
        return SmsError.fromCode(getSmsErrorCode());
    }
}
