/*
 * Holds one attribute row: a name, a value, a type and an extra1 field, with name, type and extra1
 * unique together. Static helpers create, drop and migrate the table. createTable builds the
 * schema and then three indexes, and dropTable removes the indexes before the table.
 * updateTable126 rebuilds the table through a copy. updateTable136 rewrites the notification
 * values and moves each room's smart-notification status from the room table into this table. The
 * getters and setters go through ManagedObject's read and write methods.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class DBAttribute extends ManagedObject {

    public static final ElvavoTable TABLE = ElvavoTable.Attribute;
    private static final String TABLE_NAME = TABLE.getTableName();
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String TYPE = "type";
    public static final String EXTRA1 = "extra1";
    /**
     * The TYPE_ constants are values for the type column. updateTable136 writes "room_property" as
     * a literal, so it must stay equal to TYPE_ROOM_PROPERTY.
     */
    public static final String TYPE_PARTICIPANT_PROPERTY = "participant_property";
    public static final String TYPE_CUSTOM_ROOM_PROPERTY = "custom_room_property";
    public static final String TYPE_ROOM_PROPERTY = "room_property";
    public static final String TYPE_USER_NICKNAME = "nickname";

    protected DBAttribute() {
    }

    protected static void createTable(final SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(',');
        builder.append(DBAttribute.NAME).append(" VARCHAR,");
        builder.append(DBAttribute.VALUE).append(" BLOB,");
        builder.append(DBAttribute.TYPE).append(" VARCHAR,");
        builder.append(DBAttribute.EXTRA1).append(" VARCHAR, ");
        // With ON CONFLICT REPLACE, inserting a name, type and extra1 combination that already
        // exists deletes the old row and stores the new one, so writes behave as upserts. In
        // SQLite, NULLs are distinct under UNIQUE, so a row with NULL in any of the three columns
        // never conflicts.
        builder.append("UNIQUE (").append(DBAttribute.NAME).append(',').append(DBAttribute.TYPE).append(',')
                .append(DBAttribute.EXTRA1).append(") ON CONFLICT REPLACE");
        builder.append(");");

        String CREATE_TABLE = builder.toString();

        // Failures are only logged, so callers never see an exception. Indexes are created only if
        // CREATE TABLE succeeded.
        try {
            db.execSQL(CREATE_TABLE);
            createIndexes(db);
        } catch (Exception ex) {
            Log.e("Error on create DBAttribute", ex);
        }
    }

    protected static void dropTable(final SQLiteDatabase db) {
        // Indexes and table are dropped in separate try blocks, so a failure while dropping an
        // index still lets the table drop run.
        try {
            db.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, NAME));
            db.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, TYPE));
            db.execSQL(ElvavoDB.dropIndexStatement(TABLE_NAME, TYPE, NAME, EXTRA1));
        } catch (Exception ex) {
            Log.e("Error on drop index DBAttribute", ex);
        }

        try {
            db.execSQL(ElvavoDB.sqlForDropTable(TABLE_NAME));
        } catch (Exception ex) {
            Log.e("Error on drop DBAttribute", ex);
        }
    }

    private static void createIndexes(final SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, NAME));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, TYPE));
        db.execSQL(ElvavoDB.createIndexStatement(TABLE_NAME, TYPE, NAME, EXTRA1));
    }

    /**
     * Rebuilds the table through a temporary copy and recreates its indexes.
     */
    protected static void updateTable126(final SQLiteDatabase db) {
        final String CREATE_TMP_TABLE;

        {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append("attribute_tmp").append(" (");
            builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(',');
            builder.append(DBAttribute.NAME).append(" VARCHAR,");
            builder.append(DBAttribute.VALUE).append(" BLOB,");
            builder.append(DBAttribute.TYPE).append(" VARCHAR,");
            builder.append(DBAttribute.EXTRA1).append(" VARCHAR,");
            builder.append("UNIQUE (").append(NAME).append(',').append(TYPE).append(',').append(EXTRA1).append(") ON CONFLICT REPLACE");
            builder.append(");");

            CREATE_TMP_TABLE = builder.toString();
        }

        try {
            // If the temporary table cannot be created, or the copy into it fails, the method
            // returns before dropTable runs, so the original table is left in place.
            db.execSQL(CREATE_TMP_TABLE);
        } catch (Exception ex) {
            Log.e("Error on creating tmp table", ex);
            return;
        }

        // SELECT * copies by column position, so the existing table must have these five columns
        // in the same order as attribute_tmp.
        final String INSERT_RECORD = "INSERT INTO attribute_tmp SELECT * FROM " + TABLE_NAME;
        try {
            db.execSQL(INSERT_RECORD);
        } catch (Exception ex) {
            Log.e("Error on inserting tmp table", ex);
            return;
        }

        // The order is: drop the old indexes and table, rename the copy, then recreate the indexes
        // under their usual names on the renamed table. dropTable logs its own failures, so a
        // failed drop shows up here as a failed rename.
        try {
            // Drop indices and table
            dropTable(db);

            final String RENAME_TABLE = "ALTER TABLE attribute_tmp RENAME TO " + TABLE_NAME;
            db.execSQL(RENAME_TABLE);

            createIndexes(db);

        } catch (Exception ex) {
            Log.e("Error on rename tmp table", ex);
        }
    }

    protected static void updateTable136(final SQLiteDatabase db) {

        String ROOM_TABLE_NAME = DBChatRoom.TABLE.name();
        String ATTRIBUTE_TABLE_NAME = TABLE_NAME;

        // Existing notification rows whose value equals '1' become 'silent', and all other values
        // become 'on'.
        db.execSQL("UPDATE " + ATTRIBUTE_TABLE_NAME + " SET value = (CASE value WHEN '1' THEN 'silent' ELSE 'on' END) WHERE name = 'notification'");

        // Copy the smart notification status of each room into the attribute table
        db.execSQL("INSERT INTO " + ATTRIBUTE_TABLE_NAME + " (value, extra1) SELECT " + ROOM_TABLE_NAME + ".smartNotificationStatus, " + ROOM_TABLE_NAME + ".roomId " +
                "FROM " + ROOM_TABLE_NAME + " WHERE " + ROOM_TABLE_NAME + ".smartNotificationStatus IS NOT NULL");

        // This must run after the insert and before the last UPDATE, which selects rows by the
        // name set here. It also catches any older row that already had both name and type NULL.
        db.execSQL("UPDATE " + ATTRIBUTE_TABLE_NAME + " SET name = 'smartNotification', type = 'room_property' WHERE name IS NULL AND type IS NULL");

        // A copied status equal to '1' ends as 'on' and any other value as 'off'. For example, a
        // room with status 1 becomes a row with name smartNotification, type room_property, extra1
        // set to the roomId and value 'on'.
        db.execSQL("UPDATE " + ATTRIBUTE_TABLE_NAME + " SET value = (CASE value WHEN '1' THEN 'on' ELSE 'off' END) WHERE name = 'smartNotification'");
    }

    public String getExtra1() {
        return read(EXTRA1);
    }

    public String getName() {
        return read(NAME);
    }

    public String getType() {
        return read(TYPE);
    }

    public String getValue() {
        return read(VALUE);
    }

    public void setExtra1(String value) {
        write(EXTRA1, value);
    }

    public void setName(String value) {
        write(NAME, value);
    }

    public void setType(String value) {
        write(TYPE, value);
    }

    public void setValue(String value) {
        write(VALUE, value);
    }

    /**
     * The value column is declared BLOB, so it can hold either the string from setValue or these
     * raw bytes.
     */
    public void setValueWithByteArray(byte[] value) {
        write(VALUE, value);
    }

    @Override
    public ElvavoTable getTable() {
        return TABLE;
    }
}
