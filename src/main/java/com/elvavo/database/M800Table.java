/*
 * Contract for a table descriptor: its name, content type, path and content URIs, a factory that
 * builds a ManagedObject from a cursor, and a registry of listeners that can be notified about a
 * changed object.
 */
package com.elvavo.database;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface M800Table {
	public ManagedObject newObject(@Nullable Cursor cursor, @Nullable Object hint);

    public String getTableName();

    public String getContentType();

    public String getPath();

    public Uri getContentUri();

    /**
     * Builds the content URI for a single row from its id.
     */
    public Uri getContentUriForID(long id);
    
    public boolean addManagedObjectListener(@NonNull ManagedObjectContext.ManagedObjectListener listener);
    
    public boolean removeManagedObjectListener(@NonNull ManagedObjectContext.ManagedObjectListener listener);
    
    public boolean hasManagedObjectListenerRegistered();
    
    public void notifyAllManagedObjectListener(@NonNull ManagedObject o);
}
