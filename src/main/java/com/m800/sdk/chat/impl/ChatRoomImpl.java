/*
 * Exposes one stored chat room as an IM800ChatRoom by reading its ID, type, dates, draft text and
 * unread count from a DBChatRoom into fields in the constructor. The getters return these stored
 * fields without going back to the DBChatRoom. Only setRoomID can be called from outside this
 * class to change a field afterwards.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.IM800ChatRoom;
import com.elvavo.database.DBChatRoom;

import java.util.Date;

class ChatRoomImpl implements IM800ChatRoom {

    private ChatRoomType chatRoomType;
    private String roomID;
    private Date creationDate;
    private Date lastUpdateDate;
    private String draftMessage;
    private int unreadCount;

    ChatRoomImpl(DBChatRoom chatRoom) {
        setRoomID(chatRoom.getRoomId());
        // A null or unlisted DB type becomes ChatRoomType.INVALID through ChatRoomTypeMapper, so
        // the room type is never null.
        setChatRoomType(ChatRoomTypeMapper.toChatRoomType(chatRoom.getType()));
        setCreationDate(chatRoom.getCreateDate());
        setLastUpdateDate(chatRoom.getLastUpdate());
        setDraftMessage(chatRoom.getMessageDraft());
        setUnreadCount(chatRoom.getUnreadCount());
    }

    private void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    private void setChatRoomType(ChatRoomType chatRoomType) {
        this.chatRoomType = chatRoomType;
    }

    private void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    private void setDraftMessage(String draftMessage) {
        this.draftMessage = draftMessage;
    }

    private void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }


    /**
     * Package-private, unlike the other setters, which are private to the constructor's use.
     */
    void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    @Override
    public ChatRoomType getChatRoomType() {
        return chatRoomType;
    }

    @Override
    public Date getCreationDate() {
        return creationDate;
    }

    @Override
    public String getDraftMessage() {
        return draftMessage;
    }

    @Override
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public String getRoomID() {
        return roomID;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
