/*
 * Translates the storage-level ElvavoChatType into the public IM800ChatRoom.ChatRoomType. It is
 * declared abstract and has only a static method, so it is used without instances.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.IM800ChatRoom;
import com.elvavo.chat.room.ElvavoChatType;

abstract class ChatRoomTypeMapper {

    /**
     * GROUP, NATIVE, SMS, SYSTEM_TEAM and CUSTOM map to GROUP, USER, SMS, SYSTEM and CUSTOM. Null
     * and any other value, such as BROADCAST_INVISIBLE, yield INVALID rather than throwing.
     */
    static IM800ChatRoom.ChatRoomType toChatRoomType(ElvavoChatType type) {
        if (type == null) {
            return IM800ChatRoom.ChatRoomType.INVALID;
        }
        switch (type) {
            case GROUP:
                return IM800ChatRoom.ChatRoomType.GROUP;
            case NATIVE:
                return IM800ChatRoom.ChatRoomType.USER;
            case SMS:
                return IM800ChatRoom.ChatRoomType.SMS;
            case SYSTEM_TEAM:
                return IM800ChatRoom.ChatRoomType.SYSTEM;
            case CUSTOM:
                return IM800ChatRoom.ChatRoomType.CUSTOM;
            default:
                return IM800ChatRoom.ChatRoomType.INVALID;
        }
    }
}
