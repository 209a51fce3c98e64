/*
 * Base for chat room participants, storing the room ID and a participant type derived from a
 * DBChatParticipant's chat type. Subclasses can reset both through the protected setters.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.IM800ChatRoomParticipant;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.database.DBChatParticipant;

abstract class ChatRoomParticipantBase implements IM800ChatRoomParticipant {
    private String roomID;
    private ParticipantType participantType;

    ChatRoomParticipantBase(DBChatParticipant participantItem) {
        setRoomID(participantItem.getRoomId());
        setParticipantType(toParticipantType(participantItem.getType()));
    }

    protected void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    @Override
    public ParticipantType getParticipantType() {
        return participantType;
    }

    @Override
    public String getRoomID() {
        return roomID;
    }

    protected void setParticipantType(ParticipantType participantType) {
        this.participantType = participantType;
    }

    /**
     * Null, INVALID and BROADCAST_INVISIBLE map to INVALID, SYSTEM_TEAM maps to M800_SYSTEM, and
     * SMS maps to SMS. Every other type, including GROUP, NATIVE and CUSTOM, falls through to
     * M800_USER. That default differs from ChatRoomTypeMapper, where unlisted types become
     * INVALID.
     */
    private ParticipantType toParticipantType(ElvavoChatType elvavoChatType) {
        if (elvavoChatType == null) {
            return ParticipantType.INVALID;
        }

        switch (elvavoChatType) {
            case SYSTEM_TEAM:
                return ParticipantType.M800_SYSTEM;
            case SMS:
                return ParticipantType.SMS;
            case INVALID:
            case BROADCAST_INVISIBLE:
                return ParticipantType.INVALID;
            default:
                return ParticipantType.M800_USER;
        }
    }
}
