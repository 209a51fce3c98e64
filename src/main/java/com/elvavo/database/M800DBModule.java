package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * <p>
 * A module of the database, identified by its name and versioned on its own.
 */
public interface M800DBModule {

    /**
     * <p>
     * Returns the version number of this module.
     * </p>
     */
    int getVersion();

    /**
     * <p>
     * Get the module name.
     * </p>
     * <p>
     * The module name uniquely defines the module. The manager must not be allowed to have 2 modules with the same
     * name.
     * </p>
     */
    String getName();

    /**
     * <p>
     * Called by {@link M800DBModuleManager} when the module is created from scratch.
     * </p>
     *
     * @param db
     */
    void onCreate(@NonNull SQLiteDatabase db);

    /**
     * <p>
     * Called by {@link M800DBModuleManager} when the database needs to be upgraded. The implementation should use this
     * method to drop tables, add tables, or do anything else it needs to upgrade to the new schema version.
     * </p>
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     * @return {@code false} if the upgrade failed.
     */
    boolean onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion);
}
