/*
 * Schema and row factory for participant media channels.
 */
package com.m800.sdk.conference.internal.media.table;

import android.database.sqlite.SQLiteDatabase;

import com.m800.sdk.conference.internal.media.model.ParticipantConferenceChannel;
import com.elvavo.database.ManagedObject;

public class ParticipantConferenceChannelTable extends ConferenceChannelTable {
    public static final String PARTICIPANT_ID_COLUMN = "participantId";
    public static final String TABLE_NAME = "ParticipantConferenceChannel";

    public ParticipantConferenceChannelTable() {
        super(TABLE_NAME);
    }

    @Override
    public void createTable(SQLiteDatabase sQLiteDatabase) {
        // UNIQUE (mediaType, participantId) ON CONFLICT REPLACE keeps one row per media type per
        // participant. The deferred, cascading reference to ChatParticipant(_id) removes the rows
        // when that participant is deleted, provided SQLite foreign keys are on.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ParticipantConferenceChannel (_id INTEGER PRIMARY KEY AUTOINCREMENT,mediaType INTEGER NOT NULL,direction INTEGER NOT NULL,participantId TEXT NOT NULL REFERENCES ChatParticipant(_id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,UNIQUE (mediaType, participantId) ON CONFLICT REPLACE)");
    }

    @Override
    protected ManagedObject newObject() {
        return new ParticipantConferenceChannel(this);
    }
}
