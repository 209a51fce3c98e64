/*
 * Describes the store item package table as a ManagedObject subclass and creates it with indexes
 * on _id, itemId and categoryId, logging failures in either step instead of rethrowing. Each row
 * holds a package's order, type, icon paths, names and asset list as columns.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class StoreItemPackage extends ManagedObject {
    public static final ElvavoTable packageTable = ElvavoTable.StoreItemPackage;
    public static final String tableName = packageTable.getTableName();

    public ElvavoTable getElvavoTable() {
        return packageTable;
    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    protected static void createTable(SQLiteDatabase db) {

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(tableName);
        sb.append(" (");
        sb.append("_id");
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("itemId");
        sb.append(" VARCHAR NOT NULL,");
        sb.append("categoryId");
        sb.append(" VARCHAR NOT NULL,");
        sb.append("packageOrder");
        sb.append(" INTEGER,");
        sb.append("type");
        sb.append(" INTEGER,");
        sb.append("tabIconPath");
        sb.append(" VARCHAR,");
        sb.append("packageIconUri");
        sb.append(" VARCHAR,");
        sb.append("names");
        sb.append(" VARCHAR,");
        sb.append("assetList");
        sb.append(" VARCHAR,");
        // Only itemId is unique, so each itemId has a single categoryId; a second row with the
        // same itemId is rejected, or replaces the old row when inserted with conflict replace.
        sb.append("UNIQUE(itemId));");

        final String sql = sb.toString();
        try {
            db.execSQL(sql);
            createIndexes(db);
        } catch (Exception e) {
            Log.e("Error on create DBStoreItemPackage", e);
        }
    }

    /**
     * Indexes are created in turn; if one execSQL throws, the later ones are skipped and
     * createTable's catch logs the error.
     */
    private static void createIndexes(SQLiteDatabase db) {
        final String table = tableName;
        final String idIndexSql = ElvavoDB.sqlForCreatingIndex(table, "_id");
        db.execSQL(idIndexSql);

        final String itemIdIndexSql = ElvavoDB.sqlForCreatingIndex(table, "itemId");
        db.execSQL(itemIdIndexSql);

        final String categoryIndexSql = ElvavoDB.sqlForCreatingIndex(table, "categoryId");
        db.execSQL(categoryIndexSql);
    }
}
