/*
 * Registers the conference tables with the shared database layer as one named, versioned module.
 * The caller hands in the four table objects, and onCreate asks each to create its table on the
 * given database in a fixed order: room channels, participant channels, the participant channel
 * view, then conference rooms. onUpgrade only logs the version pair.
 */
package com.m800.sdk.conference.internal;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.media.table.ChatRoomConferenceChannelTable;
import com.m800.sdk.conference.internal.media.table.ConferenceRoomTable;
import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelTable;
import com.m800.sdk.conference.internal.media.table.ParticipantConferenceChannelViewTable;
import com.elvavo.Log;
import com.elvavo.database.M800DBModule;

public class ConferenceDatabaseModule implements M800DBModule {

    /**
     * Tag passed to each Log.d call in this class.
     */
    private static final String LOG_TAG = "k";

    private ChatRoomConferenceChannelTable roomStore;
    private ParticipantConferenceChannelTable participantStore;
    private ParticipantConferenceChannelViewTable mediaStore;
    private ConferenceRoomTable callStore;

    public ConferenceDatabaseModule(ChatRoomConferenceChannelTable roomStore,
                                    ParticipantConferenceChannelTable participantStore,
                                    ParticipantConferenceChannelViewTable mediaStore,
                                    ConferenceRoomTable callStore) {
        this.roomStore = roomStore;
        this.participantStore = participantStore;
        this.mediaStore = mediaStore;
        this.callStore = callStore;
    }

    /**
     * Fixed module name reported to the database layer.
     */
    @Override
    public String getName() {
        return "com.m800.sdk.conference";
    }

    /**
     * Schema version reported to the database layer; onUpgrade receives the stored and new version
     * numbers.
     */
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase sQLiteDatabase) {
        Log.d(LOG_TAG, "Create table for conference");
        roomStore.createTable(sQLiteDatabase);
        participantStore.createTable(sQLiteDatabase);
        mediaStore.createTable(sQLiteDatabase);
        callStore.createTable(sQLiteDatabase);
    }

    /**
     * Returns false for any pair of versions, and no table is altered here.
     */
    @Override
    public boolean onUpgrade(@NonNull SQLiteDatabase database, int currentVersion, int newVersion) {
        Log.d(LOG_TAG, "upgrade table for conference, from:" + currentVersion + " to:" + newVersion);

        return false;
    }
}
