package com.m800.sdk.chat;

import android.os.Bundle;
import java.util.Date;

/**
 * A chat message of a room: its content type, direction and delivery status.
 */
public interface IM800ChatMessage {
    enum ContentType {
        Text, Image, Audio, Video, Location, Call, File, Ephemeral, SMS, Json, Youtube, Youku, Itunes,
        GroupChatJoined, GroupChatLeft, GroupChatSubject, GroupChatRoleAdmin, GroupChatRoleMember,
        GroupChatTheme, GroupChatImage, CustomJoined, CustomTerminated, Unsupported
    }

    enum Direction {
        Incoming, Outgoing
    }

    enum Status {
        Invalid, IncomingUnread, IncomingRead, OutgoingProcessing, OutgoingProcessingFailed,
        OutgoingDelivering, OutgoingDeliveryFailed, OutgoingServerReceived, OutgoingClientReceived
    }

    String getMessageID();

    String getRoomID();

    IM800ChatRoom.ChatRoomType getRoomType();

    ContentType getContentType();

    Direction getDirection();

    Status getStatus();

    Date getDate();

    String getSenderJID();

    String getRecipientJID();

    M800MessageLocation getLocation();

    boolean isDisplayed();

    /**
     * Applies changed values, keyed by field name, as IM800ChatMessageManager.Listener
     * onChatMessageDataChanged reports them.
     */
    void updateData(Bundle chatMessageDataBundle);
}
