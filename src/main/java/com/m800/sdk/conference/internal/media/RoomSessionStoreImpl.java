/*
 * Keeps a session number per room in sessionTable, held in the ConferenceRoom version field. Saves
 * add a new object through a fresh context, reads take the first row for the room, and deletes go
 * straight to the database.
 */
package com.m800.sdk.conference.internal.media;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.factory.ContextFactory;
import com.m800.sdk.conference.internal.media.model.ConferenceRoom;
import com.m800.sdk.conference.internal.media.table.ConferenceRoomTable;
import com.elvavo.database.ElvavoDB;
import com.elvavo.database.ManagedObject;
import com.elvavo.database.ManagedObjectContext;

import java.util.List;

public class RoomSessionStoreImpl implements RoomSessionStore {

    private ContextFactory databaseProvider;
    private ConferenceRoomTable sessionTable;


    public RoomSessionStoreImpl(@NonNull ConferenceRoomTable sessionTable, @NonNull ContextFactory databaseProvider) {
        this.databaseProvider = databaseProvider;
        this.sessionTable = sessionTable;
    }

    @Override
    public void saveRoomSession(String roomId, int sessionId) {
        ManagedObjectContext context = databaseProvider.createManagedObjectContext();
        // Each call adds a new ConferenceRoom object; no existing row for the room is looked up
        // first.
        ConferenceRoom conferenceRoom = new ConferenceRoom(sessionTable);
        conferenceRoom.setRoomId(roomId);
        conferenceRoom.setVersion(sessionId);
        context.addManagedObject(conferenceRoom);
        context.saveContext();
    }

    @Override
    public int getRoomSession(String roomId) {
        ManagedObjectContext context = databaseProvider.createManagedObjectContext();
        List<ManagedObject> sessions = context.objectsWithSelection(sessionTable, "roomId=?", new String[]{roomId});
        // With several rows for the room, only the first one's version is returned; with none,
        // NO_SESSION (-1).
        if (sessions.size() > 0) {
            ConferenceRoom sessionObject = (ConferenceRoom) sessions.get(0);
            return sessionObject.getVersion();
        }

        return NO_SESSION;
    }

    @Override
    public void deleteRoomSession(String roomId) {
        SQLiteDatabase db = ElvavoDB.getDB();
        // Removes every row for the room, after which getRoomSession returns NO_SESSION.
        db.delete(sessionTable.getTableName(), "roomId=?", new String[]{roomId});
    }
}
