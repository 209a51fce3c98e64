/*
 * Defines the charging-rate table and a row wrapper that can set its fields. Each row holds a
 * server id, a carrier, a start and end date, a table type and a currency code. Rows go through
 * the inherited ManagedObject read and write calls, and serverId is unique across the table.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class ShatelChargingRate extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.ShatelChargingRate;
    protected static final String tableName = table.getTableName();

    protected ShatelChargingRate() {

    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes a repeated call harmless, and any other failure is logged instead of
        // thrown.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        sql.append(" (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("serverId VARCHAR,");
        sql.append("carrier VARCHAR,");
        // startDate, endDate and currency are NOT NULL, so their setters must run before a row is
        // inserted.
        sql.append("startDate INTEGER NOT NULL,");
        sql.append("endDate INTEGER NOT NULL,");
        sql.append("tableType VARCHAR,");
        sql.append("currency INTEGER NOT NULL,");
        // Inserting a second row with a serverId already present fails; in SQLite, rows whose
        // serverId is NULL do not conflict with each other.
        sql.append("UNIQUE (");
        sql.append("serverId");
        sql.append(")");
        sql.append(");");

        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            Log.e("Error on create DBShatelChargingRate", e);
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

    public void setCarrier(String carrier) {
        write("carrier", carrier);
    }

    public void setTableType(String tableType) {
        write("tableType", tableType);
    }

    public void setCurrency(int currency) {
        write("currency", currency);
    }

    public void setStartDate(long startDate) {
        write("startDate", startDate);
    }

    public void setEndDate(long endDate) {
        write("endDate", endDate);
    }
}
