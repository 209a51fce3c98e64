/*
 * Describes the link table tying an itemId to an assetId within a categoryId, plus an integer
 * assetOrder, and creates the table and its indexes, logging failures instead of throwing.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class StorePackageAssetRelationship extends ManagedObject {
    public static final ElvavoTable relationshipTable = ElvavoTable.StorePackageAssetRelationship;
    public static final String tableName = relationshipTable.getTableName();

    public ElvavoTable getElvavoTable() {
        return relationshipTable;
    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    /**
     * An existing table makes execSQL throw, which is logged, and the indexes are then not
     * created.
     */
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
        sb.append("assetId");
        sb.append(" VARCHAR NOT NULL,");
        sb.append("assetOrder");
        sb.append(" INTEGER,");
        // A given itemId, categoryId and assetId can be linked only once; a repeated triple is
        // rejected unless inserted with conflict replace.
        sb.append("UNIQUE(itemId,categoryId,assetId));");

        final String sql = sb.toString();
        try {
            db.execSQL(sql);
            createIndexes(db);
        } catch (Exception e) {
            Log.e("Error on create DBStorePackageAssetRelationship", e);
        }
    }

    /**
     * An exception from any execSQL here stops the remaining indexes and is caught by createTable.
     */
    private static void createIndexes(SQLiteDatabase db) {
        final String table = tableName;
        final String idIndexSql = ElvavoDB.sqlForCreatingIndex(table, "_id");
        db.execSQL(idIndexSql);

        final String itemIdIndexSql = ElvavoDB.sqlForCreatingIndex(table, "itemId");
        db.execSQL(itemIdIndexSql);

        final String assetIdIndexSql = ElvavoDB.sqlForCreatingIndex(table, "assetId");
        db.execSQL(assetIdIndexSql);
    }

}
