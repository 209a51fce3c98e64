package com.m800.sdk.chat.suc;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.M800ChatRoomError;

import java.util.List;

/**
 * Single-user rooms are keyed by JID. getChatRoomByJID returns null until a room exists for that
 * JID, while getChatRooms and getParticipants never return null. Listeners can be removed only in
 * the all-room form, or all at once with clearChatRoomListeners.
 */
public interface IM800SingleUserChatRoomManager {

    /**
     * complete pairs the room id with the peer JID. error reports only the room id.
     */
    interface CreateSingleUserChatRoomCallback {

        /**
         *
         * @param roomId The id of the chat room
         * @param jid The JID of the user that is going to be chatted with
         */
        void complete(String roomId, String jid);

        /**
         *
         * @param roomId The name of the chat room, preferably a unique one for differentiation
         * @param errorCode The failure reason
         * @param errorMessage The short description of the error
         */

        void error(String roomId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Creates an SUC with the given JID.
     * @param jid The JID of the user that is going to be chatted with
     * @param callback The callback listener object
     */
    void createChatRoom(final String jid, CreateSingleUserChatRoomCallback callback);

    /**
     * Get the special chat room, which is associated with the JID.
     * @param jid The jid of the user
     * @return chat room info object. null for a specified jid that has not been created
     */
    IM800SingleUserChatRoom getChatRoomByJID(final String jid);

    /**
     * Get the special chat room, which is associated with given chatRoomId.
     * @param roomId The id of the chat room
     * @return chat room info object. null for the invalid roomId
     */
    IM800SingleUserChatRoom getChatRoomById(final String roomId);

    /**
     * Returns the list of recent chat invitation info.
     * @return the list of single user chat invitations
     */
    @NonNull
    List<IM800SingleUserChatRoom> getChatRooms();

    /**
     * Registers a chat room listener to listen for all single user chat rooms.
     * @param listener callback listener
     */
    void addChatRoomListener(final IM800SingleUserChatRoomListener listener);

    /**
     * Removes a chat room listener from all single user chat rooms.
     * @param listener callback listener
     */
    void removeChatRoomListener(final IM800SingleUserChatRoomListener listener);

    /**
     * Registers a chat room listener for a particular single user chat room
     * @param roomId The room id of the single user chat room
     * @param listener callback listener
     */
    void addChatRoomListener(final String roomId,
                             final IM800SingleUserChatRoomListener listener);

    /**
     * Destroys the single user chat room.
     * @param roomId The id of the room to be deleted
     * @return true if the room destroyed; false for the not exist room
     */
    @SuppressWarnings("unused")
    boolean deleteRoom(final String roomId);

    /**
     * Returns the participants list of the single user room.
     * @param roomId The room id of the single user chat room
     * @return The participant list
     */
    @NonNull
    List<IM800SingleUserChatRoomParticipant> getParticipants(final java.lang.String roomId);

    /**
     * Clears all application level listeners.
     */
    void clearChatRoomListeners();
}
