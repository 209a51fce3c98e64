/*
 * Holds the fields every chat message exposes, filled once from a database ChatMessageView and
 * later patchable through updateData. The constructor maps the room type with ChatRoomTypeMapper,
 * and the direction, status and content type with the supplied ChatObjectMapper. That mapper is
 * kept so updateData can map status names later. Subclasses such as CallMessage call this
 * constructor first and then read their own fields.
 */
package com.m800.sdk.chat.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800MessageLocation;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.ChatMessageView;

import java.util.Date;

abstract class ChatMessageBase implements IM800ChatMessage {

    private static final String TAG = "c";

    private String messageID;
    private String roomID;
    private Direction direction;
    private IM800ChatRoom.ChatRoomType chatRoomType;
    private ContentType contentType;
    private Date date;
    private String senderJID;
    private String recipientJID;
    private Status status;
    private M800MessageLocation location;
    private boolean displayed;
    /**
     * Kept after construction because updateData needs it to turn a status name into a Status.
     */
    private ChatObjectMapper converter;

    ChatMessageBase(final ChatMessageView chatMessageView, ChatObjectMapper converter) {
        this.converter = converter;
        ChatMessageRecord chatMessageRecord = chatMessageView.getChatMessage();

        setMessageID(chatMessageRecord.getMessageId());
        setRoomID(chatMessageRecord.getRoomId());
        setRoomType(ChatRoomTypeMapper.toChatRoomType(chatMessageRecord.getRoomType()));

        // Date
        Date date = new Date(chatMessageRecord.getDateOrDefault(-1));
        setDate(date);

        setDirection(converter.toDirection(chatMessageRecord.getDirection()));

        setSenderJID(chatMessageRecord.getSenderId());
        setRecipientJID(chatMessageRecord.getRecipientId());

        setStatus(converter.toStatus(chatMessageRecord.getStatus()));

        setContentType(converter.getContentType(chatMessageRecord));

        // Stored as read from the record. isDisplayed also requires the OutgoingClientReceived
        // status before it reports true.
        setDisplayed(chatMessageRecord.isRecipientRead());

        // A location is built only when neither coordinate equals -1. For example, with latitude
        // 22.3 and longitude -1 the location stays null, and getLocation returns null.
        double latitude = chatMessageRecord.getLatitude();
        double longitude = chatMessageRecord.getLongitude();
        if (latitude != -1 && longitude != -1) {
            setLocation(new M800MessageLocation(latitude, longitude));
        }
    }

    private void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    private void setRoomType(IM800ChatRoom.ChatRoomType chatRoomType) {
        this.chatRoomType = chatRoomType;
    }

    private void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    ChatObjectMapper getConverter() {
        return converter;
    }

    void setDirection(Direction direction) {
        this.direction = direction;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    void setLocation(M800MessageLocation location) {
        this.location = location;
    }

    void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public Direction getDirection() {
        return direction;
    }

    @Override
    public M800MessageLocation getLocation() {
        return location;
    }

    @Override
    public String getMessageID() {
        return messageID;
    }

    @Override
    public String getRecipientJID() {
        return recipientJID;
    }

    @Override
    public String getRoomID() {
        return roomID;
    }

    @Override
    public IM800ChatRoom.ChatRoomType getRoomType() {
        return chatRoomType;
    }

    @Override
    public String getSenderJID() {
        return senderJID;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    void setDate(Date date) {
        this.date = date;
    }

    void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    /**
     * True only when the read flag is set and the status is OutgoingClientReceived. Any other
     * status gives false, even if the flag is set.
     */
    @Override
    public boolean isDisplayed() {
        return getStatus() == Status.OutgoingClientReceived && displayed;
    }

    void setSenderJID(String senderJID) {
        this.senderJID = senderJID;
    }

    void setRecipientJID(String recipientJID) {
        this.recipientJID = recipientJID;
    }

    /**
     * Applies partial updates from a Bundle whose keys are ChatMessageValue constant names and
     * whose values are strings. Each key is handled on its own. An unknown name is logged and
     * skipped, and a value that fails to parse is logged by the outer catch without stopping the
     * loop. The valid keys in the same bundle still take effect.
     */
    @Override
    public void updateData(Bundle chatMessageDataBundle) {
        for (String key : chatMessageDataBundle.keySet()) {
            ChatMessageValue chatMessageValue = null;
            try {
                // valueOf matches the exact, case-sensitive constant name, so "Date" is accepted
                // while "date" is rejected and skipped.
                chatMessageValue = ChatMessageValue.valueOf(key);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "IllegalArgumentException bundle key: " + key);
            }

            if (chatMessageValue == null) {
                continue;
            }

            try {
                // Bundle.getString returns null when the key holds a non-String value. For Date or
                // Status, that null makes parsing throw, and the catch below handles it.
                String value = chatMessageDataBundle.getString(key);

                switch (chatMessageValue) {
                    case Date:
                        // The string is read as epoch milliseconds, so "5000" gives a Date five
                        // seconds after the epoch.
                        setDate(new Date(Long.parseLong(value)));
                        break;
                    case SenderJID:
                        setSenderJID(value);
                        break;
                    case RecipientJID:
                        setRecipientJID(value);
                        break;
                    case Status:
                        // The value must name an IM800Message.MessageStatus constant, which the
                        // converter then maps to this class's Status.
                        setStatus(getConverter().toStatus(IM800Message.MessageStatus.valueOf(value)));
                        break;

                    case IsDisplayed:
                        // Only the exact string "1" sets the flag. Any other value, such as "true"
                        // or "0", clears it.
                        setDisplayed(TextUtils.equals(value, "1"));
                        break;

                    // Other ChatMessageValue constants are accepted as keys but change nothing
                    // here.
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to update data", e);
            }
        }
    }
}
