package com.m800.sdk.chat.sms;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;

import java.util.List;

public interface IM800SMSChatRoomManager {

    /**
     * complete gives both the new room id and the phone number, so the caller can map one to the
     * other. error carries only a room id string.
     */
    interface CreateSMSChatRoomCallback {
        /**
         *
         * @param roomId id of the chat room
         * @param phoneNumber phone number of the room
         */
        void complete(String roomId, String phoneNumber);

        /**
         *
         * @param roomId The name of the chat room, preferably a unique one for differentiation
         * @param errorCode The failure reason
         * @param errorMessage The short description of the error
         */
        void error(String roomId, M800ChatRoomError errorCode, String errorMessage);
    }

    /**
     * Create an SMS conversation with the given phone number.
     */
    void createChatRoom(final String phoneNumber, IM800SMSChatRoomManager.CreateSMSChatRoomCallback callback);

    /**
     * Get the special chat room, which is associated with the phone number.
     *
     * @param phoneNumber  Phone number
     * @return the chat room object. Null for a specified phone number which have not created
     */
    IM800ChatRoom getChatRoomByPhoneNumber(final String phoneNumber);

    /**
     * Get the special chat room, which is associated with given chat room id.
     *
     * @param roomId the id of the chat room
     * @return chat room object. null for the invalid roomId
     */
    IM800ChatRoom getChatRoomById(java.lang.String roomId);

    /**
     * Returns the list of existing SMS chat rooms.
     *
     * @return the list of chat rooms
     */
    @NonNull
    List<IM800ChatRoom> getChatRooms();

    /**
     * Registers a listener to listen all SMS chat room changes.
     */
    void addChatRoomListener(final IM800SMSChatRoomListener listener);

    /**
     * Removes a listener from SMS chat rooms.
     */
    void removeChatRoomListener(final IM800SMSChatRoomListener listener);

    /**
     * Registers a listener for a particular SMS chat room
     *
     * @param roomId the if of the chat room that we want to set a listener for
     */
    void addChatRoomListener(final java.lang.String roomId,
                             final IM800SMSChatRoomListener listener);

    /**
     * Destroys the SMS chat room
     *
     * @param roomId The id of the room to be deleted
     * @return true if the room destroyed; false for the not exist room
     */
    boolean deleteRoom(final java.lang.String roomId);

    /**
     * Retrieves all participants of the provided room.
     *
     * @param roomId the target room id.
     * @return all participants of the room
     */
    @NonNull
    List<IM800SMSChatRoomParticipant> getParticipants(final java.lang.String roomId);

    /**
     * Clears all the listeners.
     */
    void clearChatRoomListeners();
}
