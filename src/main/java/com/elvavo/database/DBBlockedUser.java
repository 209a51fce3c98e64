/*
 * Maps one blocked user, stored as a single jid, to a row of its table; createTable builds the
 * table and its jid index and logs any failure.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

/**
 * contains blocked user list
 */
public class DBBlockedUser extends ManagedObject {

    public final static ElvavoTable table = ElvavoTable.BlockedUser;
    protected final static String tableName = table.getTableName();

    protected DBBlockedUser() {
    }

    protected static void createTable(final SQLiteDatabase db) {
        // jid is UNIQUE NOT NULL, so SQLite rejects a null jid or a second row for a jid already
        // present.
        String sqlCreateBlockedUserTable = "CREATE TABLE " + tableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "jid VARCHAR UNIQUE NOT NULL);";
        try {
            db.execSQL(sqlCreateBlockedUserTable);
            createJidIndex(db);
        } catch (Exception e) {
            Log.e("Error on create DBBlockedUser", e);
        }
    }

    private static void createJidIndex(final SQLiteDatabase db) {
        // Throws on failure; its caller createTable runs it inside the same try block and logs the
        // exception.
        db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "jid"));
    }

    @Override
    public M800Table getTable() {
        return getBlockedUserTable();
    }

    public ElvavoTable getBlockedUserTable() {
        return table;
    }

    public String getJid() {
        return read("jid");
    }

    public void setJid(String jid) {
        write("jid", jid);
    }

}
