/*
 * Declares the management API for custom chat rooms: registering listeners globally or for one
 * room, creating, deleting and looking up rooms, and listing a room's participants.
 */
package com.m800.sdk.chat.custom;

import androidx.annotation.NonNull;

import java.util.List;

public interface IM800CustomChatRoomManager {

    void addChatRoomListener(IM800CustomChatRoomListener listener);

    void addChatRoomListener(String roomID, IM800CustomChatRoomListener listener);

    void removeChatRoomListener(IM800CustomChatRoomListener listener);

    IM800CustomChatRoom createChatRoom(String roomID);

    boolean deleteRoom(String roomID);

    /**
     * getParticipants and getChatRooms are annotated non-null, so an empty result is an empty
     * list. getChatRoomById carries no such annotation.
     */
    @NonNull List<IM800CustomChatRoomParticipant> getParticipants(String roomID);

    @NonNull List<IM800CustomChatRoom> getChatRooms();

    IM800CustomChatRoom getChatRoomById(String roomID);
}
