package com.m800.uikit.chatroom.presentation;

/**
 * What the chat room screen needs to know of its room: id, title and whether the user is in it.
 */
public class ChatRoomInfo {

    private final String roomId;
    private final String roomTitle;
    private final boolean userInRoom;

    public ChatRoomInfo(String roomId, String roomTitle, boolean userInRoom) {
        this.roomId = roomId;
        this.roomTitle = roomTitle;
        this.userInRoom = userInRoom;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public boolean isUserInRoom() {
        return userInRoom;
    }
}
