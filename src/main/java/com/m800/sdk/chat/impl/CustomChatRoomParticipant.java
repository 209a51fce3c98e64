/*
 * Participant of a custom chat room that keeps its database ID, its JID and a string attribute map
 * taken at construction. Attribute writes update the map and are persisted under the participant's
 * database ID.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.custom.IM800CustomChatRoomParticipant;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.ManagedObjectFactory;

import java.util.Collections;
import java.util.Map;

/**
 * CustomChatRoomParticipant-Impl of Custom Chat Room Participant.
 */

class CustomChatRoomParticipant extends ChatRoomParticipantBase implements IM800CustomChatRoomParticipant {

    private final long databaseId;
    private final Map customAttributes;
    private final String participantJid;

    CustomChatRoomParticipant(DBChatParticipant participant, Map customAttributes) {
        super(participant);
        // The ID and JID are copied out at construction, so later changes to the database object
        // are not reflected here.
        this.databaseId = participant.getID();
        this.customAttributes = customAttributes;
        this.participantJid = participant.getJid();
    }

    @Override
    public String getCustomAttribute(String attributeName) {
        return (String) customAttributes.get(attributeName);
    }

    @Override
    public Map getCustomAttributes() {
        // A read-only view over the shared map, so values set later remain visible through it.
        return Collections.unmodifiableMap(customAttributes);
    }

    @Override
    public String getParticipantId() {
        return participantJid;
    }

    @Override
    public void setCustomAttribute(String attributeName, String data) {
        // Unlike CustomChatRoom, the attribute name is not checked before storing. The database ID
        // is converted to a string for use as the key.
        customAttributes.put(attributeName, data);

        ManagedObjectFactory.Attribute.setAttribute(
                "participant_property",
                attributeName,
                String.valueOf(databaseId),
                data);
    }
}
