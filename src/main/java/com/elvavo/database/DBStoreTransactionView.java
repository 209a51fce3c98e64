/*
 * Defines a view that joins each store transaction with its category rows by transactionId, and
 * lets the schema upgrader create it or rebuild it.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

abstract class DBStoreTransactionView extends DBStoreTransaction {
    public static final ElvavoTable table = ElvavoTable.StoreTransactionView;
    public final static String viewName = table.getTableName();

    protected static void createIndexes(final SQLiteDatabase database) {
        // Creates the view. The LEFT JOIN keeps transactions that have no matching category, and
        // their category columns read as NULL.
        final String sql = "CREATE VIEW IF NOT EXISTS " + viewName + " AS "
                + "SELECT  * "
                + " FROM " + TABLE_NAME + " A2 LEFT JOIN " + StoreTransactionCategory.tableName
                + " A1 USING (transactionId) ";
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            Log.e("Error on create DBStoreTransactionView", e);
        }
    }

    protected static void dropView(final SQLiteDatabase database) {
        final String sql = "DROP VIEW IF EXISTS " + viewName;

        try {
            database.execSQL(sql);
        } catch (Exception e) {
            Log.e("Error on drop DBStoreTransactionView", e);
        }
    }

    public static void recreateView(final SQLiteDatabase database) {
        // IF NOT EXISTS would keep an existing view's old definition, so the view is dropped first
        // to make the new create take effect.
        dropView(database);
        createIndexes(database);
    }
}
