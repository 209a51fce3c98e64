/*
 * Row model for a conference room entry: a room id and an integer version stored in
 * ConferenceRoomTable.
 */
package com.m800.sdk.conference.internal.media.model;

import com.m800.sdk.conference.internal.media.table.ConferenceRoomTable;
import com.elvavo.database.M800Table;
import com.elvavo.database.ManagedObject;

public class ConferenceRoom extends ManagedObject {
    private ConferenceRoomTable table;

    public ConferenceRoom(ConferenceRoomTable table) {
        this.table = table;
    }

    /**
     * Stores the version; getVersion reads the same column back.
     */
    public void setVersion(int i) {
        write(ConferenceRoomTable.VERSION_COLUMN, i);
    }

    public String getRoomId() {
        return read(ConferenceRoomTable.ROOM_ID_COLUMN);
    }

    @Override
    public M800Table getTable() {
        return table;
    }

    /**
     * ConferenceRoomTable makes roomId unique with ON CONFLICT REPLACE, so inserting a second row
     * with this roomId replaces the first.
     */
    public void setRoomId(String roomId) {
        write(ConferenceRoomTable.ROOM_ID_COLUMN, roomId);
    }

    public int getVersion() {
        return readInteger(ConferenceRoomTable.VERSION_COLUMN);
    }
}
