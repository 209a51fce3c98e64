/*
 * Derives every content URI, MIME type and path for a table from the single table name given to
 * the constructor, and keeps the set of ManagedObject listeners for that table. Subclasses supply
 * createTable and the empty-object factory newObject(); the public newObject(Cursor, Object) wraps
 * that factory and fills the new object from the cursor's current row. Listeners registered
 * through add and remove are called one after another by notifyAllManagedObjectListener with the
 * changed object.
 */
package com.elvavo.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractM800Table implements M800Table {

    private final String tableName;

    /**
     * A copy-on-write set lets listeners be added or removed while notifyAllManagedObjectListener
     * is iterating, because iteration runs over a snapshot. Adding a listener that is already
     * present is ignored, so add returns false for it.
     */
    private final Set<ManagedObjectContext.ManagedObjectListener> managedObjectListeners = new CopyOnWriteArraySet<>();

    public AbstractM800Table(final String tableName) {
        this.tableName = tableName;
    }

    @Override
    public boolean addManagedObjectListener(@NonNull final ManagedObjectContext.ManagedObjectListener managedObjectListener) {
        return managedObjectListeners.add(managedObjectListener);
    }

    @Override
    public String getContentType() {
        // CURSOR_DIR_BASE_TYPE is "vnd.android.cursor.dir", so a table named "room" gives
        // "vnd.android.cursor.dir/rooms". getPath returns the table name unchanged.
        return ContentResolver.CURSOR_DIR_BASE_TYPE + '/' + getPath() + 's';
    }

    @Override
    public Uri getContentUri() {
        return Uri.parse("content://com.elvavo.database/" + tableName);
    }

    @Override
    public Uri getContentUriForID(long id) {
        // The id is appended as the last path segment of getContentUri(), so every row URI starts
        // with the table URI.
        return ContentUris.withAppendedId(getContentUri(), id);
    }

    @Override
    public String getPath() {
        return tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public boolean hasManagedObjectListenerRegistered() {
        return !managedObjectListeners.isEmpty();
    }

    @Override
    public ManagedObject newObject(@Nullable final Cursor cursor, @Nullable final Object additionalArgument) {
        final ManagedObject mo = newObject();

        // A closed cursor cannot be read, and the factory may return null. In either case the
        // object, or null, is returned without being filled. additionalArgument is not used here.
        if (cursor != null && !cursor.isClosed() && mo != null) {
            mo.fromCurrentCursor(cursor);
        }

        return mo;
    }

    @Override
    public void notifyAllManagedObjectListener(@NonNull final ManagedObject managedObject) {
        for (ManagedObjectContext.ManagedObjectListener listener : managedObjectListeners) {
            listener.onManagedObjectChanged(managedObject);
        }
    }

    @Override
    public boolean removeManagedObjectListener(@NonNull final ManagedObjectContext.ManagedObjectListener managedObjectListener) {
        return managedObjectListeners.remove(managedObjectListener);
    }

    /**
     * Creates this table in the given database.
     * @param db SQLite Db instance
     */
    public abstract void createTable(final SQLiteDatabase db);

    /**
     * Creates an empty ManagedObject for this table.
     *
     * @return ManagedObject record
     */
    protected abstract ManagedObject newObject();
}
