/*
 * Single-user chat room that copies the owner ID and the auto-send-location flag from its database
 * row at construction. The getters return those copies, not live row values.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.suc.IM800SingleUserChatRoom;
import com.elvavo.database.DBChatRoom;

class SucChatRoom extends ChatRoomImpl implements IM800SingleUserChatRoom {
    private boolean autoSendLocation;
    private String ownerId;

    SucChatRoom(DBChatRoom room) {
        super(room);
        autoSendLocation = room.getLocationStatus();
        ownerId = room.getOwnerID();
    }

    @Override
    public String getOwnerID() {
        return ownerId;
    }

    @Override
    public boolean shouldAutoSendLocation() {
        return autoSendLocation;
    }
}
