/*
 * Connects the SDK's tables to the database module interface, handing table creation and upgrades
 * to one DBSchemaUpgrader. getVersion reports schema number 138. onUpgrade returns whatever
 * upgradeFromVersion reports and does not pass newVersion on.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

public class SdkDatabaseModule implements M800DBModule {

    private final DBSchemaUpgrader helper = new DBSchemaUpgrader();

    @Override
    public String getName() {
        return "com.m800.sdk";
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        helper.createAllTables(db);
    }

    @Override
    public boolean onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        return helper.upgradeFromVersion(db, oldVersion);
    }

    @Override
    public int getVersion() {
        return 138;
    }
}
