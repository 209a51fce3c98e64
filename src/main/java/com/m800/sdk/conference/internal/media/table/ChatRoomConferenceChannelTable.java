/*
 * Schema and row factory for chat room media channels.
 */
package com.m800.sdk.conference.internal.media.table;

import android.database.sqlite.SQLiteDatabase;

import com.m800.sdk.conference.internal.media.model.RoomConferenceChannel;
import com.elvavo.database.ManagedObject;

public class ChatRoomConferenceChannelTable extends ConferenceChannelTable {
    public static final String ROOM_ID_COLUMN = "roomId";
    public static final String TABLE_NAME = "ChatRoomConferenceChannel";

    public ChatRoomConferenceChannelTable() {
        super(TABLE_NAME);
    }

    @Override
    public void createTable(SQLiteDatabase sQLiteDatabase) {
        // Unlike the other tables here, there is no IF NOT EXISTS, so running this on a database
        // that already has the table raises an SQLException. The UNIQUE (mediaType, roomId) ON
        // CONFLICT REPLACE keeps one row per media type per room. The cascading foreign key
        // removes channels with their chat room when SQLite foreign keys are on, and it is checked
        // at commit.
        sQLiteDatabase.execSQL("CREATE TABLE ChatRoomConferenceChannel (_id INTEGER PRIMARY KEY AUTOINCREMENT,mediaType INTEGER NOT NULL,direction INTEGER NOT NULL,roomId TEXT NOT NULL REFERENCES ChatRoom(roomId) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,UNIQUE (mediaType, roomId) ON CONFLICT REPLACE)");
    }

    @Override
    protected ManagedObject newObject() {
        return new RoomConferenceChannel(this);
    }
}
