/*
 * Custom chat room backed by a database room plus a map of string attributes. Reads come from the
 * map given at construction, and writes update that map and also persist the value keyed by the
 * room ID.
 */
package com.m800.sdk.chat.impl;

import android.text.TextUtils;

import com.m800.sdk.chat.custom.IM800CustomChatRoom;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ManagedObjectFactory;

import java.util.Collections;
import java.util.Map;

/**
 * CustomChatRoom-Impl of Custom Chat Room.
 */

class CustomChatRoom extends ChatRoomImpl implements IM800CustomChatRoom {

    /**
     * Stored as passed in, not copied, so the creator's map and this room see the same entries.
     */
    private final Map customAttributes;

    CustomChatRoom(DBChatRoom chatRoom, Map customAttributes) {
        super(chatRoom);
        this.customAttributes = customAttributes;
    }

    @Override
    public String getCustomAttribute(String attributeName) {
        return (String) customAttributes.get(attributeName);
    }

    @Override
    public Map getCustomAttributes() {
        // A read-only view: values set later through setCustomAttribute remain visible through it.
        return Collections.unmodifiableMap(customAttributes);
    }

    @Override
    public void setCustomAttribute(String attributeName, String data) {
        // An empty or null name is rejected before anything changes. A null data value is accepted
        // and stored.
        if (TextUtils.isEmpty(attributeName)) {
            throw new IllegalArgumentException("Attribute name is null or empty!");
        }

        // The in-memory map is updated before the persistent write, so this object reflects the
        // value even while the write runs.
        customAttributes.put(attributeName, data);

        ManagedObjectFactory.Attribute.setAttribute(
                "custom_room_property",
                attributeName,
                getRoomID(),
                data);
    }
}
