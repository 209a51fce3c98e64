/*
 * Defines a read-only SQL view joining participant channels to chat participant rows.
 * ParticipantConferenceChannelView objects are built over it.
 */
package com.m800.sdk.conference.internal.media.table;

import android.database.sqlite.SQLiteDatabase;

import com.m800.sdk.conference.internal.media.model.ParticipantConferenceChannelView;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.ManagedObject;

public class ParticipantConferenceChannelViewTable extends ConferenceChannelTable {
    public ParticipantConferenceChannelViewTable() {
        super("ParticipantConferenceChannelView");
    }

    @Override
    public void createTable(SQLiteDatabase sQLiteDatabase) {
        // The participant table name comes from DBChatParticipant.TABLE at run time, so the view
        // follows that table's configured name.
        String tableName = DBChatParticipant.TABLE.getTableName();
        // Selects the columns that ConferenceChannelBase and ParticipantConferenceChannelView read
        // by name: mediaType, direction, participantId, _id, jid and roomId. The LEFT JOIN keeps
        // every channel row; a channel without a matching participant gets null jid and roomId.
        sQLiteDatabase.execSQL("CREATE VIEW IF NOT EXISTS ParticipantConferenceChannelView AS SELECT ParticipantConferenceChannel.mediaType,ParticipantConferenceChannel.direction,ParticipantConferenceChannel.participantId,ParticipantConferenceChannel._id," + tableName + ".jid," + tableName + ".roomId FROM ParticipantConferenceChannel LEFT JOIN " + tableName + " ON participantId = " + tableName + "._id");
    }

    @Override
    protected ManagedObject newObject() {
        return new ParticipantConferenceChannelView(this);
    }
}
