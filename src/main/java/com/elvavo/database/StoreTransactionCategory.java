/*
 * Describes a table pairing categoryId with transactionId, each pair at most once, and manages its
 * life cycle: creating the table and indexes, dropping indexes then table, and recreating by doing
 * both in turn. The two setters pass values to the inherited write under the same column names the
 * schema declares.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

import javax.annotation.Nonnull;

public class StoreTransactionCategory extends ManagedObject {

    public static final ElvavoTable categoryTable = ElvavoTable.StoreTransactionCategory;
    public static final String tableName = categoryTable.getTableName();

    public ElvavoTable getElvavoTable() {
        return categoryTable;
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
        sb.append("categoryId");
        sb.append(" VARCHAR NOT NULL,");
        sb.append("transactionId");
        sb.append(" VARCHAR NOT NULL,");
        sb.append("UNIQUE(categoryId,transactionId));");

        final String sql = sb.toString();
        try {
            db.execSQL(sql);
            createIndexes(db);
        } catch (Exception e) {
            Log.e("Error on create DBStoreTransactionCategory", e);
        }
    }

    /**
     * Index drops and the table drop sit in separate try blocks, so the table is still dropped if
     * an index drop fails; within the first block, one failure skips the remaining index drops.
     */
    protected static void dropTable(SQLiteDatabase db) {
        try {
            final String table = tableName;
            final String idIndexDropSql = ElvavoDB.sqlForDropIndex(table, "_id");
            db.execSQL(idIndexDropSql);
            final String transactionIndexDropSql = ElvavoDB.sqlForDropIndex(table, "transactionId");
            db.execSQL(transactionIndexDropSql);
            final String categoryIndexDropSql = ElvavoDB.sqlForDropIndex(table, "categoryId");
            db.execSQL(categoryIndexDropSql);
        } catch (Exception e) {
            Log.e("Error on drop index DBStoreTransactionCategory", e);
        }

        try {
            final String sql = ElvavoDB.sqlForDropTable(tableName);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("Error on drop DBStoreTransactionCategory", e);
        }
    }

    /**
     * Dropping first is required because createTable has no IF NOT EXISTS and would otherwise fail
     * on the existing table, only logging and leaving the old schema and rows in place.
     */
    public static void recreateTable(SQLiteDatabase db) {
        dropTable(db);
        createTable(db);
    }

    private static void createIndexes(SQLiteDatabase db) {
        final String table = tableName;
        final String idIndexSql = ElvavoDB.sqlForCreatingIndex(table, "_id");
        db.execSQL(idIndexSql);

        final String transactionIndexSql = ElvavoDB.sqlForCreatingIndex(table, "transactionId");
        db.execSQL(transactionIndexSql);
        final String categoryIndexSql = ElvavoDB.sqlForCreatingIndex(table, "categoryId");
        db.execSQL(categoryIndexSql);
    }

    /**
     * The column name must match the one in createTable; both columns are NOT NULL, so a row
     * missing either value fails to insert.
     */
    public void setTransactionId(@Nonnull String transactionId) {
        write("transactionId", transactionId);
    }

    public void setCategoryId(@Nonnull String categoryId) {
        write("categoryId", categoryId);
    }
}
