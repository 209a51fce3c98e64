/*
 * Defines a table of name and value parameter pairs, both indexed, with no accessors beyond the
 * table binding; rows go through the inherited ManagedObject calls.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class SocialAlert extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.SocialAlert;
    public static final String tableName = table.getTableName();

    protected SocialAlert() {

    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        sql.append("(");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("paramName VARCHAR NOT NULL,");
        sql.append("paramValue VARCHAR NOT NULL");
        sql.append(");");

        // Indexes are built only when the table statement succeeds. IF NOT EXISTS lets a repeated
        // call pass, and any other error is logged, not thrown.
        try {
            db.execSQL(sql.toString());
            createIndexes(db);
        } catch (Exception e) {
            Log.e("Error on create DBSocialAlert", e);
        }
    }

    /**
     * Indexes each column separately, so either one can be searched alone.
     */
    private static void createIndexes(SQLiteDatabase db) {
        String table = tableName;
        db.execSQL(ElvavoDB.sqlForCreatingIndex(table, "paramName"));
        db.execSQL(ElvavoDB.sqlForCreatingIndex(table, "paramValue"));
    }

    public ElvavoTable getElvavoTable() {
        return table;
    }
}
