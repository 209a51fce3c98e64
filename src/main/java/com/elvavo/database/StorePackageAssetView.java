/*
 * Defines a SQL view over the asset table left-joined to the package-asset relationship table, so
 * asset rows are listed with their package links; recreateView drops and rebuilds it.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

/**
 * A package-asset view to list assets belonging to specific package.
 */
abstract class StorePackageAssetView extends StoreItemAsset {

    public static final ElvavoTable packageAssetTable = ElvavoTable.StorePackageAssetView;
    public static final String viewName = packageAssetTable.getTableName();

    /**
     * Builds the view; tableName is the inherited asset table. LEFT JOIN keeps assets with no
     * matching link, with null relationship columns, and USING matches on both assetId and
     * categoryId.
     */
    protected static void createIndexes(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE VIEW IF NOT EXISTS ");
        sb.append(viewName);
        sb.append(" AS SELECT  *  FROM ");
        sb.append(tableName);
        sb.append(" A1 LEFT JOIN ");
        sb.append(StorePackageAssetRelationship.tableName);
        sb.append(" A2 USING (assetId,categoryId) ");

        final String sql = sb.toString();
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("Error on create DBStorePackageAssetView", e);
        }
    }

    protected static void dropView(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP VIEW IF EXISTS ");
        sb.append(viewName);

        final String sql = sb.toString();
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("Error on drop DBStorePackageAssetView", e);
        }
    }

    /**
     * Dropping first is needed because the create uses IF NOT EXISTS, so an existing view would
     * keep its old definition.
     */
    public static void recreateView(SQLiteDatabase db) {
        dropView(db);
        createIndexes(db);
    }
}
