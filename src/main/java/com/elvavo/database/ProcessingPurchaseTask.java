/*
 * Defines the table for purchase task rows: the server item id and data, the beneficiary's
 * identifiers, the store type and a creation time. Only the schema and the table binding are here;
 * rows are read and written through the inherited ManagedObject calls.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class ProcessingPurchaseTask extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.ProcessingPurchaseTask;
    protected static final String tableName = table.getTableName();

    protected ProcessingPurchaseTask() {

    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes a repeated call harmless, and other errors are logged instead of
        // thrown.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        sql.append(" (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("serverItemId VARCHAR,");
        sql.append("serverItemData VARCHAR,");
        sql.append("beneficiaryJid VARCHAR,");
        sql.append("beneficiarySocialId VARCHAR,");
        sql.append("beneficiarySocialName VARCHAR,");
        sql.append("beneficiarySocialType VARCHAR,");
        sql.append("storeType VARCHAR,");
        // createTime is NOT NULL, so an insert without it is rejected.
        sql.append("createTime INTEGER NOT NULL");
        sql.append(");");

        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            Log.e("Error on create DBProcessingPurchaseTask", e);
        }
    }

    public ElvavoTable getElvavoTable() {
        return table;
    }
}
