/*
 * Keeps one integer version per named module in a small Module table, using a caller-supplied
 * SQLiteDatabase. createTable must run before queryVersion or saveVersion touch the table.
 */
package com.elvavo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ModuleVersionStore {
    public ModuleVersionStore() {
    }

    int queryVersion(SQLiteDatabase db, String name) {
        int version = 0;

        Cursor c = null;
        String tableName = "Module";
        String[] columns = {"version"};
        String where = "name=?";
        String[] whereArgs = {name};
        c = db.query(tableName, columns, where, whereArgs, null, null, null);
        // A module with no row reports version 0.
        if (c.getCount() > 0) {
            c.moveToFirst();
            version = c.getInt(0);
        }
        c.close();

        return version;
    }

    int saveVersion(SQLiteDatabase db, String moduleName, int moduleVersion) {
        ContentValues values = new ContentValues();
        values.put("name", moduleName);
        values.put("version", moduleVersion);

        String table = "Module";
        String nullColumnHack = null;
        // Under the UNIQUE (name) ON CONFLICT REPLACE constraint, this insert replaces any row
        // with the same name, so saving again overwrites the stored version.
        db.insert(table, nullColumnHack, values);
        return moduleVersion;
    }

    void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("Module");
        sql.append(" (");
        // Column Definition
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("name TEXT NOT NULL,");
        // Declared TEXT, yet queryVersion reads it with getInt, so it relies on SQLite's
        // conversion of the stored value.
        sql.append("version TEXT,");
        // Constraints
        sql.append("UNIQUE (name) ON CONFLICT REPLACE");
        sql.append(");");

        db.execSQL(sql.toString());
    }
}
