/*
 * Maps one add friend request row onto the column-keyed read and write helpers it inherits: a jid,
 * a direction code, a creation time in epoch milliseconds and a note. The schema upgrader calls
 * the static createTable both for a new database and for patch 128. It builds the table and then
 * its jid/direction index, logging failures rather than throwing them.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;
import com.elvavo.connect.ElvavoRoster;

import java.util.Date;

/**
 * A table class that stores add friend request
 */
public class DBAddFriendRequest extends ManagedObject {
    public final static ElvavoTable table = ElvavoTable.AddFriendRequest;
    /**
     * Uses the enum constant's name() as the SQL table name.
     */
    public final static String tableName = table.name();


    private static void createIndex(
            final SQLiteDatabase database) {
        try {
            database.compileStatement(
                    ElvavoDB.createIndexStatement(tableName, "jid", "direction")).execute();
        } catch (Exception e) {
            Log.e("Error on drop index DBAdditionalIdentity", e);
        }
    }

    public ElvavoTable getAddFriendTable() {
        return table;
    }

    public Date getCreationDate() {
        // The date is stored as epoch milliseconds; a missing value gives null rather than a Date
        // at time zero.
        final Long time = readLong("creationDate");
        return (time != null) ? new Date(time) : null;
    }

    public ElvavoRoster.AddFriendRequestDirection getDirection() {
        // A missing direction is read as -1 before it is mapped through fromCode.
        return ElvavoRoster.AddFriendRequestDirection.fromCode(
                readInteger("direction", -1));
    }

    public String getNote() {
        return read("note");
    }

    @Override
    public M800Table getTable() {
        return getAddFriendTable();
    }

    protected static void createTable(
            final SQLiteDatabase database) {
        // With UNIQUE (jid,direction) ON CONFLICT REPLACE, a second request for the same jid and
        // direction deletes the old row and inserts the new one, so each pair has at most one row.
        final String sqlCreateTable = "CREATE TABLE " + tableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "jid VARCHAR,"
                + "creationDate INTEGER,"
                + "direction INTEGER,"
                + "note VARCHAR,"
                + "UNIQUE (jid,direction) ON CONFLICT REPLACE"
                + ");";

        try {
            database.compileStatement(sqlCreateTable).execute();
            // The index is built only if the CREATE TABLE did not throw, since an exception jumps
            // straight to the catch.
            createIndex(database);
        } catch (Exception e) {
            Log.e("Error creating DBAdditional Identity", e);
        }
    }

    public String getJid() {
        return read("jid");
    }

    public void setJid(final String value) {
        write("jid", value);
    }

    public void setNote(final String value) {
        write("note", value);
    }

    public void setCreationDate(final Date value) {
        // A null date clears the column instead of calling getTime on null.
        if (value == null) {
            write("creationDate", null);
        } else {
            write("creationDate", value.getTime());
        }
    }

    public void setDirection(final ElvavoRoster.AddFriendRequestDirection value) {
        if (value == null) {
            write("direction", null);
        } else {
            write("direction", value.code());
        }
    }
}
