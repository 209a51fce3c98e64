/*
 * Schema and row factory for conference room version records.
 */
package com.m800.sdk.conference.internal.media.table;

import android.database.sqlite.SQLiteDatabase;

import com.m800.sdk.conference.internal.media.model.ConferenceRoom;
import com.elvavo.database.AbstractM800Table;
import com.elvavo.database.ManagedObject;

public class ConferenceRoomTable extends AbstractM800Table {
    public static final String ROOM_ID_COLUMN = "roomId";
    public static final String TABLE_NAME = "ConferenceRoom";
    public static final String VERSION_COLUMN = "version";

    public ConferenceRoomTable() {
        super(TABLE_NAME);
    }

    @Override
    public void createTable(SQLiteDatabase sQLiteDatabase) {
        // UNIQUE (roomId) with ON CONFLICT REPLACE allows one version row per room, and a new
        // insert replaces the old. The deferred, cascading foreign key to ChatRoom is checked at
        // commit and deletes the row with its chat room when SQLite foreign keys are on.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ConferenceRoom (_id INTEGER PRIMARY KEY AUTOINCREMENT,version INTEGER NOT NULL,roomId TEXT NOT NULL REFERENCES ChatRoom(roomId) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,UNIQUE (roomId) ON CONFLICT REPLACE)");
    }

    @Override
    protected ManagedObject newObject() {
        return new ConferenceRoom(this);
    }
}
