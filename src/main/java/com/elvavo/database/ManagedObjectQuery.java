package com.elvavo.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvavo.Log;

import javax.annotation.Nullable;

public class ManagedObjectQuery {

    private static final String TAG = "a";

    /**
     * Results are ordered by _id ascending unless a caller supplies its own order.
     */
    public static Cursor queryWithSelection(M800Table table, String selection, String[] selectionArgs) {
        // default sort order for {@link com.elvavo.database.ManagedObjectContext#objectsWithSelection}
        String defaultSortOrder = "_id ASC";

        return queryTable(table, null, selection, selectionArgs, null, null, defaultSortOrder, null);
    }

    public static Cursor queryWithSelectionOrder(M800Table table, String selection, String[] selectionArgs, String sortOrder) {
        // A null or empty sort order falls back to _id ascending, so objectsWithSelection with a
        // null orderBy is still sorted.
        if (TextUtils.isEmpty(sortOrder)) {
            return queryWithSelection(table, selection, selectionArgs);
        }
        return queryTable(table, null, selection, selectionArgs, null, null, sortOrder, null);
    }

    public static Cursor queryColumns(M800Table table, String[] columns, String selection,String[] selectionArgs) {
        // default sort order for {@link com.elvavo.database.ManagedObjectContext#queryColumnWithSelection}
        String defaultSortOrder = "_id ASC";

        return queryTable(table, columns, selection, selectionArgs, null, null, defaultSortOrder, null);
    }

    /**
     * Goes through queryWithSelection, so a null cursor is possible here as well.
     */
    static Cursor queryById(M800Table table, long uId) {
        String selection = ManagedObject.getSelectionForID();
        String[] selectionArgs = ManagedObject.getSelectionArgsForID(uId);

        return queryWithSelection(table, selection, selectionArgs);
    }

    /**
     * Low-level generic cursor-query API.
     *
     * @see android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String, String)
     *
     * @param table target table to be queried
     * @param projection  list of columns to include in the result, passing null will retrieve all columns
     * @param selection A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
     * @param selectionArgs if selection parameter contains "?", this parameter provides substitution for these "?"s.
     * @param groupBy A filter declaring how to group rows, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
     * @param having A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
     * @param orderBy How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @param limit Limits the number of rows returned by the query, formatted as LIMIT clause. Passing null denotes no LIMIT clause.
     * @return a cursor over query result, or null if the query failed
     */
    public static Cursor queryTable(@NonNull M800Table table,
                       @Nullable String[] projection,
                       @Nullable String selection,
                       @Nullable String[] selectionArgs,
                       @Nullable String groupBy,
                       @Nullable String having,
                       @Nullable String orderBy,
                       @Nullable String limit) {
        // IllegalStateException and SQLiteException are logged and turned into a null cursor, so
        // callers must check for null. Other exceptions propagate.
        SQLiteDatabase db = ElvavoDB.getDB();
        Cursor cursor = null;
        try {
            cursor = db.query(table.getTableName(), projection, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        catch (IllegalStateException | SQLiteException e) {
            Log.e(TAG,"Failed to query db!",e);
        }
        return cursor;
    }

    /**
     * Runs the provided SQL and returns a {@link Cursor} over the result set, or null
     *
     * @param querySql the SQL query. The SQL string must not be ; terminated
     * @param args You may include ?s in where clause in the query, which will be replaced by the values from selectionArgs. The values will be bound as Strings.
     * @return a cursor over query result
     */
    public static Cursor rawQuery(@Nullable String querySql, @Nullable String[] args) {
        SQLiteDatabase db = ElvavoDB.getDB();
        Cursor cursor = null;
        try {
            // Same error handling as queryTable: a failed query returns null.
            cursor = db.rawQuery(querySql, args);
        }
        catch (IllegalStateException | SQLiteException e) {
            Log.e(TAG,"Failed to query db!",e);
        }
        return cursor;
    }
}
