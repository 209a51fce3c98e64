package com.elvavo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elvavo.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A DB class managing a database table and provides APIs to insert, update, delete,
 * and query underlying table.
 *
 * @see StoreItemAsset
 * @see StoreItemPackage
 * @see StorePackageAssetRelationship
 */
public class ManagedObjectContext {

    private static final String LOG_TAG = "ManagedObjectContext";

    /**
     * Interface definition for callbacks to be invoked when ManagedObject is changed by any context.
     */
    public interface ManagedObjectListener {
        /**
         * Called when ManagedObject is changed by any context.
         *
         * @param object The object is being changed.
         */
        void onManagedObjectChanged(ManagedObject object);
    }

    /**
     * Remove specific listener object which register through {@link com.elvavo.database.ManagedObjectContext#registerManagedObjectListener(M800Table, ManagedObjectListener)}
     *
     * @param listener The listener object to be removed
     * @return true if the listener was removed
     * @deprecated use {@link com.elvavo.database.ManagedObjectContext#removeManagedObjectListener(M800Table, ManagedObjectListener)} instead.
     */
    @Deprecated
    public static boolean removeManagedObjectListener(@Nonnull ManagedObjectListener listener) {
        // The removal call is evaluated before `removed` so it runs on every table; with the
        // operands swapped, the short-circuit would stop removing after the first table that held
        // the listener.
        boolean removed = false;
        for (ElvavoTable table: ElvavoTable.values()) {
            if(table.removeManagedObjectListener(listener) || removed) {
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Remove specific listener object which register through {@link com.elvavo.database.ManagedObjectContext#registerManagedObjectListener(M800Table, ManagedObjectListener)}
     *
     * @param table table to listen for change
     * @param listener The listener object to be removed
     * @return true if the listener was removed
     */
    public static boolean removeManagedObjectListener(@Nonnull M800Table table, @Nonnull ManagedObjectListener listener) {
        return table.removeManagedObjectListener(listener);
    }

    /**
     * Register to be notified when {@link ManagedObject ManagedObject's} underlying data is changed.
     *
     * @param table table to listen for change
     * @param listener The object to notify when {@link ManagedObject ManagedObject's} underlying data is changed.
     */
    public static boolean registerManagedObjectListener(@Nonnull M800Table table, @Nonnull ManagedObjectListener listener) {
        return table.addManagedObjectListener(listener);
    }

    /**
     * Internal cache to reduce the object creation
     */
    private final Map objectsByUri = Maps.newConcurrentMap();

    /**
     * Pending objects to be inserted into underlying DB
     */
    private final List pendingObjects = new ArrayList();

    /**
     * Add provided managed object into {@link com.elvavo.database.ManagedObjectContext} pending object list
     *
     * @param position position in the pending list; negative values insert at the front
     * @param managedObject object to be added
     * @param <T> type of this managed object
     */
    public <T extends ManagedObject> void addManagedObject(int position, T managedObject) {
        // An ID of -1 marks an object with no row yet. Objects with an ID go into the URI cache,
        // replacing any instance cached under the same URI. Objects without one are queued for
        // insertion.
        if (-1L != managedObject.getID()) {
            Uri objectUri = managedObject.getTable().getContentUriForID(managedObject.getID());

            // Overwrite cache
            objectsByUri.put(objectUri, managedObject);
        }
        else {
            synchronized (pendingObjects) {
                // An object already queued (by equals) is not queued twice, and its position is
                // left unchanged.
                if (!pendingObjects.contains(managedObject)) {
                    // Out-of-range positions are clamped instead of letting List.add throw. For
                    // example, with 3 queued objects, position -2 inserts at index 0 and position
                    // 7 appends at index 3.
                    if (position < 0) {
                        pendingObjects.add(0, managedObject);
                    } else if (position > pendingObjects.size()) {
                        pendingObjects.add(managedObject);
                    } else {
                        pendingObjects.add(position, managedObject);
                    }
                }
            }
        }
    }

    /**
     * @see #removeManagedObject(ManagedObject)
     */
    public <T extends ManagedObject> void addManagedObject(T managedObject) {
        if (-1L != managedObject.getID()) {
            Uri objectUri = managedObject.getTable().getContentUriForID(managedObject.getID());

            // Overwrite cache
            objectsByUri.put(objectUri, managedObject);
        }
        else {
            // Same rule as the positioned overload, always appending at the end.
            synchronized (pendingObjects) {
                if (!pendingObjects.contains(managedObject)) {
                    pendingObjects.add(managedObject);
                }
            }
        }
    }

    /**
     * Remove provided managed object from {@link com.elvavo.database.ManagedObjectContext} pending object list
     *
     * @param managedObject object to be removed
     * @param <T> type of this managed object
     */
    public <T extends ManagedObject> void removeManagedObject(T managedObject) {
        // Only the cache is touched for saved objects and only the queue for new ones. The
        // database row is never deleted here.
        if (-1L != managedObject.getID()) {
            Uri objectUri = managedObject.getTable().getContentUriForID(managedObject.getID());
            // Remove from cache
            objectsByUri.remove(objectUri);
        }
        else {
            // Remove from pending list
            synchronized (pendingObjects) {
            pendingObjects.remove(managedObject);
            }
        }
    }

    /**
     * Insert new object into {@link com.elvavo.database.ManagedObjectContext}
     * @param table table to be inserted
     * @param <T> type of inserted managed object
     * @return inserted object
     */
    public <T extends ManagedObject> T insertObject(M800Table table) {
        return insertObject(table, null);
    }

    /**
     * Insert new object into {@link com.elvavo.database.ManagedObjectContext} with predefined key
     * @param table table to be inserted
     * @param key key of inserted object
     * @param <T> type of inserted managed object
     * @return inserted object
     */
    public <T extends ManagedObject> T insertObject(M800Table table, Object key) {
        // The object is only queued. It gets an ID and enters the URI cache when saveContext
        // inserts it.
        ManagedObject object = ManagedObjectFactory.newM800ObjectWithKey(table, key);

        synchronized (pendingObjects) {
            pendingObjects.add(object);
        }
        return (T) object;
    }

    /**
     * Check whether {@link com.elvavo.database.ManagedObjectContext} context is empty.
     * @return true if object count is empty.
     */
    public boolean isEmpty() {
        boolean result = false;
        // The lock only guards the pending list. The cache is a concurrent map and can change
        // while this check runs.
        synchronized (pendingObjects)
        {
            result = pendingObjects.isEmpty() && objectsByUri.isEmpty();
        }
        return result;
    }

    /**
     * Get existing in-memory object with provided id
     * @param table table of the object to be retrieved
     * @param objectID ID of the object to be retrieved
     * @param <T> type of the object
     * @return the object if object is existed in-memory, else null.
     */
    public <T extends ManagedObject> T existingObjectWithID(M800Table table, long objectID) {
        // This never reaches the database. It returns null when nothing is cached under this ID.
        Uri objectUri = table.getContentUriForID(objectID);
        return (T)objectsByUri.get(objectUri);
    }

    /**
     * Get object with provided id
     * @param table table of the object to be retrieved
     * @param objectID ID of the object to be retrieved
     * @param <T> type of the object
     * @return the object if object is already in-memory, or loaded from underlying DB
     */
    public <T extends ManagedObject> T objectWithID(M800Table table, long objectID) {
        // Cache first. On a miss, the row is loaded, and the first loaded object is cached. Null
        // is returned when no row matches.
        Uri objectUri = table.getContentUriForID(objectID);
        ManagedObject result = (ManagedObject) objectsByUri.get(objectUri);
        if (null != result) {
            return (T) result;
        }
        Cursor cursor = ManagedObjectQuery.queryById(table, objectID);
        List objects = ManagedObject.fromCursor(table, cursor);
        if (!objects.isEmpty()) {
            result = (ManagedObject) objects.get(0);
            objectsByUri.put(objectUri, result);
        }
        // queryTable returns null on a failed query, so the cursor is checked before closing.
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        return (T) result;
    }

    /**
     * @see #objectsWithSelection(M800Table, String, String[], String)
     * @see ManagedObjectContext#objectsWithSelection(M800Table, String, int, int)
     */
    @Nonnull
    public <T extends ManagedObject> List<T> objectsWithSelection(M800Table table, String selection, String[] selectionArgs) {
        Cursor cursor =  ManagedObjectQuery.queryWithSelection(table, selection, selectionArgs);
        return loadObjectsFromCursor(cursor, table);
    }

    /**
     * @see #objectsWithSelection(M800Table, String, String[], String)
     * @see ManagedObjectContext#objectsWithSelection(M800Table, String, int, int)
     * @param limit Limits the number of rows returned by the query, formatted as LIMIT clause. Passing null denotes no LIMIT clause.
     */
    @Nonnull
    public <T extends ManagedObject> List<T> objectsWithSelection(M800Table table, String selection, String[] selectionArgs, String orderBy, String limit) {
        Cursor cursor = ManagedObjectQuery.queryTable(table, null, selection, selectionArgs, null, null, orderBy, limit);
        return loadObjectsFromCursor(cursor, table);
    }

    /**
     * @see #objectsWithSelection(M800Table, String, int, int)
     */
    @Nonnull
    public <T extends ManagedObject> List<T> objectsWithSelection(M800Table table, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor =  ManagedObjectQuery.queryWithSelectionOrder(table, selection, selectionArgs, orderBy);
        return loadObjectsFromCursor(cursor, table);
    }

    /**
     * @see ManagedObjectContext#objectsWithSelection(M800Table, String, String[], String)
     * @see ManagedObjectContext#objectsWithSelection(M800Table, String, String[], String, String)
     */
    @Nonnull
    public <T extends ManagedObject> List<T> objectsWithSelection(M800Table table, String orderBy, int offset, int count) {
        Cursor cursor;
        StringBuilder sb = new StringBuilder();
        // This builds SQLite's "LIMIT offset, count" form. Offset 20 with count 10 gives " 20,
        // 10", which skips 20 rows and returns 10. Offset -1 with count 10 gives "10". Offset -1
        // with count 0 gives null, meaning no limit.
        if (offset >= 0) {
            sb.append(" ").append(offset);
        }
        if (count > 0) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(count);
        } else if (sb.length() > 0) {
            sb.append(", ").append(Long.MAX_VALUE);
        }
        String limit = (sb.length() == 0) ? null : sb.toString();

        cursor = ManagedObjectQuery.queryTable(table, null, null, null, null, null, orderBy, limit);

        return loadObjectsFromCursor(cursor, table);
    }

    /**
     * Returns one column's values as strings, ordered by _id ascending. Returns an empty list when
     * the query fails and the cursor is null.
     */
    @Nonnull
    public List<String> queryColumnWithSelection(M800Table table, String columnName, String selection, String[] selectionArgs) {
        Cursor cursor = ManagedObjectQuery.queryColumns(table, new String[] { columnName },selection,selectionArgs);

        List<String> result;

        if(null != cursor && !cursor.isClosed()) {
            result = Lists.newArrayListWithExpectedSize(cursor.getCount());

            int columnIndex = cursor.getColumnIndex(columnName);
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursor.getString(columnIndex));
                cursor.moveToNext();
            }

            cursor.close();
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * Persist in-memory changes into the underlying database, replacing conflicted rows
     *
     * @return true if saved.
     */
    public boolean saveContext() {
        // This overload replaces on conflict. The saveContext(SQLiteDatabase) overload does not.
        return saveContext(ElvavoDB.getDB(), true);
    }

    /**
     * Persist in-memory changes into the underlying database with provided SQLite conflict replacing strategy
     *
     * @param replaceOnConflict If false, conflicted items wont be saved.
     *                            If true, use SQLiteDatabase.CONFLICT_REPLACE and conflicted items will override original row.
     * @return true if saved.
     */
    public boolean saveContext(boolean replaceOnConflict) {
        return saveContext(ElvavoDB.getDB(), replaceOnConflict);
    }

    /**
     * Persist in-memory changes into the underlying database without replacing conflicted rows
     *
     * @param db database reference
     * @return true if saved.
     */
    public boolean saveContext(SQLiteDatabase db) {
        return saveContext(db, false);
    }

    /**
     * Persist in-memory changes into the underlying database with provided SQLite conflict replacing strategy
     *
     * @param db database reference
     * @param replaceOnConflict If false, conflicted items wont be saved.
     *                            If true, use SQLiteDatabase.CONFLICT_REPLACE and conflicted items will override original row.
     * @return true if saved.
     */
    public synchronized boolean saveContext(SQLiteDatabase db, boolean replaceOnConflict) {

        boolean result = false;

        // Store successfully saved objs
        Set<ManagedObject> savedObjects = Sets.newHashSet();

        // A null db falls back to the shared database. If that is also null, nothing is written
        // and no object is marked.
        if (null == db) {
            db = ElvavoDB.getDB();
            if (null == db) {
                return false;
            }
        }

        try {
            // All updates and inserts below commit together or roll back together.
            db.beginTransaction();

            for (Object ro : objectsByUri.values()) {
                ManagedObject object = (ManagedObject) ro;
                // Cached new objects are always inserted without replace, so replaceOnConflict
                // only applies to the pending list.
                if (object.isNew()) {
                    long newID = insertRow(db, object);
                    if (-1L != newID) {
                        object.setID(newID);

                        // Mark as saved
                        savedObjects.add(object);
                    }
                }
                else {
                    // Only changed columns are written. An object with no changes skips the update
                    // and is not added to savedObjects.
                    ContentValues values = object.getChangedContentValuesForDbCommit();
                    if (values.size() > 0) {
                        String selection = ManagedObject.getSelectionForID();
                        String[] selectionArgs = ManagedObject.getSelectionArgsForID(object.getID());

                        int count = 0;
                        // Update failures are caught per object so one bad row does not abort the
                        // whole transaction. That object is just not counted as saved.
                        try {
                            count = db.update(object.getTableName(), values, selection, selectionArgs);
                        }
                        catch(Exception e) {
                            Log.e(LOG_TAG, "Error on update object : " + object, e);
                        }

                        if (count > 0) {
                            // Mark as saved
                            savedObjects.add(object);
                        }
                    }
                }
            }

            // Pending objects are inserted second. Each one that gets an ID is moved into the
            // cache, so the marking loop in finally reaches it.
            synchronized (pendingObjects) {
                // Second, commit pending objects
                for (Object ro : pendingObjects) {
                    ManagedObject object = (ManagedObject) ro;
                    long insertedId = insertRowInternal(db, object, replaceOnConflict);
                    if (-1L != insertedId) {
                        object.setID(insertedId);
                        // Add object to cache
                        Uri objectUri = object.getTable().getContentUriForID(insertedId);
                        objectsByUri.put(objectUri, object);

                        // Mark as saved
                        savedObjects.add(object);
                    }
                }
                // The queue is cleared even for objects whose insert returned -1. Those objects
                // are dropped without being cached or marked.
                pendingObjects.clear();
            }
            // This is only reached when no exception escaped the loops. Otherwise endTransaction
            // rolls everything back.
            db.setTransactionSuccessful();
            result = true;
        }
        catch(Exception e) {
            Log.e(LOG_TAG, "failed to save context...below is exception:" + e.getMessage(), e);
        }
        finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                // The commit did not complete, so nothing counts as saved
                Log.e(LOG_TAG, "Error on end transaction on DB commit.", e);
                result = false;
            }

            // After a commit, cached objects are marked individually: saved if their write
            // succeeded, failed otherwise.
            if (result) {
                // Update objects
                for (Object ro : objectsByUri.values()) {
                    ManagedObject object = (ManagedObject) ro;
                    if (savedObjects.contains(object)) {
                        object.markSaved();
                    }
                    else {
                        object.markSaveFailed();
                    }
                }
            }
            else {
                // Update objects
                for (Object ro : objectsByUri.values()) {
                    ManagedObject object = (ManagedObject) ro;
                    object.markSaveFailed();
                }
            }
        }

        return result;
    }

    /**
     * Cached new objects use this path: no replace, fast insert allowed.
     */
    private long insertRow(SQLiteDatabase db, ManagedObject object) {
        return insertRowInternal(db, object, false);
    }

    private long insertRowInternal(SQLiteDatabase db, ManagedObject object, boolean replaceOnConflict) {
        long newID = -1L;
        ContentValues values = object.getChangedContentValuesForDbCommit();

        // With nothing changed there is nothing to insert. -1 tells the caller the object was not
        // saved.
        if (values.size() == 0) {
            return -1L;
        }

        // On the replace path a conflicting row is overwritten. The fast insert is never used
        // here.
        if (replaceOnConflict) {
            newID = db.insertWithOnConflict(object.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        else {
            if (object.canFastInsert()) {
                try {
                    newID = object.fastInsert();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "error on running fast insert, reset the insert statement and use traditional way to insert.", e);
                    // The statement is reset before falling through, so the plain insert below
                    // still runs.
                    object.resetInsertStatement();
                }
            }
        }

        // Any negative ID falls back to a plain insert: a failed replace, a failed fast insert, or
        // no fast path. On a constraint conflict, SQLiteDatabase.insert returns -1 rather than
        // throwing.
        if (newID < 0) {
            try {
                // If fast insert failed, force db.insert again
                newID = db.insert(object.getTableName(), null, values);
            } catch (Exception e) {
                Log.e(LOG_TAG, "error on insert obj - " + object.getChangedContentValues(), e);
            }
        }

        return newID;
    }

    /**
     * Each loaded object replaces the cached instance for its URI, taking over that instance's
     * uncommitted changes so pending edits survive a reload. The replaced instance is no longer
     * tracked by this context. The cursor is closed before returning.
     */
    List loadObjectsFromCursor(Cursor cursor, M800Table table) {
        List result = ManagedObject.fromCursor(table, cursor);

        // Add uri-object mapping for registered objects
        for (ManagedObject object: (List<ManagedObject>) result) {
            Uri objectUri = table.getContentUriForID(object.getID());
            // Try to get change map from existing obj
            // This is not thread safe
            if (objectsByUri.containsKey(objectUri)) {
                ManagedObject exisitngObj = (ManagedObject)objectsByUri.get(objectUri);
                ContentValues changedValues = exisitngObj.getChangedContentValues();
                // If values are being changed in update call but update values is not retrieved yet
                if (changedValues.size() > 0) {
                    object.replaceChangedContentValues(changedValues);
                }

                objectsByUri.remove(objectUri);
            }

            objectsByUri.put(objectUri, object);
        }

        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * Deletes directly, outside any context transaction, and returns the number of rows removed.
     */
    static int deleteRows(M800Table table, String where, String[] selectionArgs) {
        int count;

        SQLiteDatabase db = ElvavoDB.getDB();
        count = db.delete(table.getTableName(), where, selectionArgs);

        return count;
    }

    /**
     * Remove specific object from underlying database
     * @param table table of the object to be removed
     * @param objectID object ID of the object to be removed
     * @return numbers of deleted rows
     */
    public int removeObjectWithID(M800Table table, long objectID) {
        // The cached instance is dropped even when no row was deleted.
        int count = deleteRows(table, "_id=?", new String[] { String.valueOf(objectID) });
        // Remove from cache
        Uri objectUri = table.getContentUriForID(objectID);
        objectsByUri.remove(objectUri);
        return count;
    }

    /**
     * Number of rows of the table that match the selection.
     */
    static int countRows(M800Table table, String where, String[] selectionArgs) {
        SQLiteDatabase db = ElvavoDB.getDB();
        return (int) android.database.DatabaseUtils.queryNumEntries(db, table.getTableName(), where, selectionArgs);
    }

    static int updateRows(M800Table table, ContentValues values, String where, String[] selectionArgs) {
        SQLiteDatabase db = ElvavoDB.getDB();
        // With CONFLICT_REPLACE, an update that clashes with a unique constraint replaces the
        // conflicting row instead of failing.
        int count = db.updateWithOnConflict(table.getTableName(), values, where, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);

        return count;
    }
}
