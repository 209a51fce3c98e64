/*
 * Media channel row owned by a chat room, keyed by roomId on top of the shared media type and
 * direction.
 */
package com.m800.sdk.conference.internal.media.model;

import com.m800.sdk.conference.internal.media.table.ChatRoomConferenceChannelTable;
import com.elvavo.database.M800Table;

public class RoomConferenceChannel extends ConferenceChannelBase {
    /**
     * Same table passed to the base constructor; getTable returns this field.
     */
    public M800Table table;
    public RoomConferenceChannel(ChatRoomConferenceChannelTable table) {
        super(table);
        this.table = table;
    }

    public String getRoomId() {
        return read(ChatRoomConferenceChannelTable.ROOM_ID_COLUMN);
    }

    @Override
    public M800Table getTable() {
        return table;
    }

    /**
     * The table keeps at most one channel per media type per room; inserting the same pair again
     * replaces the old row.
     */
    public void setRoomId(String roomId) {
        write(ChatRoomConferenceChannelTable.ROOM_ID_COLUMN, roomId);
    }
}
