/*
 * Defines a small table pairing a server id with a carrier, plus a row wrapper to read and set
 * those two fields through the inherited ManagedObject calls.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class ShatelExchangeRate extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.ShatelExchangeRate;
    protected static final String tableName = table.getTableName();

    protected ShatelExchangeRate() {

    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes a repeated call harmless, and other failures are logged instead of
        // thrown.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        sql.append(" (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("serverId VARCHAR,");
        sql.append("carrier VARCHAR,");
        // A second row with the same non-NULL serverId violates this constraint and is rejected.
        sql.append("UNIQUE (");
        sql.append("serverId");
        sql.append(")");
        sql.append(");");

        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            Log.e("Error on create DBShatelExchangeRate", e);
        }
    }

    public ElvavoTable getElvavoTable() {
        return table;
    }

    public String getServerId() {
        return read("serverId");
    }

    public void setServerId(String serverId) {
        write("serverId", serverId);
    }

    public void setCarrier(String carrier) { write("carrier", carrier); }
}
