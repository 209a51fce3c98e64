/*
 * Describes the store item asset table as a ManagedObject subclass and creates its schema, running
 * the CREATE TABLE statement and then the indexes, and logging rather than throwing when either
 * step fails.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class StoreItemAsset extends ManagedObject {
    public static final ElvavoTable itemAssetTable = ElvavoTable.StoreItemAsset;
    public static final String tableName = itemAssetTable.getTableName();

    private long rowId = -1L;

    protected StoreItemAsset() {
        super();
    }

    public ElvavoTable getElvavoTable() {
        return itemAssetTable;
    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    /**
     * The statement has no IF NOT EXISTS, so calling this on an existing table makes execSQL
     * throw; the catch logs it and the index step is skipped.
     */
    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(tableName);
        sb.append(" (");
        sb.append("_id");
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("assetId");
        sb.append(" VARCHAR NOT NULL,");
        sb.append("categoryId");
        sb.append(" VARCHAR NOT NULL,");
        sb.append("imagePath");
        sb.append(" VARCHAR,");
        sb.append("filePath");
        sb.append(" VARCHAR,");
        sb.append("fileHash");
        sb.append(" VARCHAR,");
        // One assetId may appear under several categoryIds but only once per category; inserting
        // an existing pair fails unless done with conflict replace.
        sb.append("UNIQUE(assetId,categoryId));");

        final String sql = sb.toString();
        try {
            db.execSQL(sql);
            createIndexes(db);
        } catch (Exception e) {
            Log.e("Error on create DBStoreItemAsset", e);
        }
    }

    /**
     * An exception from either execSQL here stops any later index and is caught and logged by
     * createTable.
     */
    private static void createIndexes(SQLiteDatabase db) {
        final String table = tableName;
        final String idIndexSql = ElvavoDB.sqlForCreatingIndex(table, "_id");
        db.execSQL(idIndexSql);

        final String assetIndexSql = ElvavoDB.sqlForCreatingIndex(table, "assetId");
        db.execSQL(assetIndexSql);
    }
}
