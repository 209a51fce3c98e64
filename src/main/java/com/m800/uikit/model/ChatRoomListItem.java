/*
 * Holds one row of a chat room list: plain room data filled in through setters, plus two managers
 * that back the live values. For a single-user chat (SUC), the name and icon come from the peer's
 * profile, looked up by chatRoomUserJid. Typing status, presence and the blocked state are always
 * read from the managers rather than stored. Only the plain fields cross a Parcel; lastMessage,
 * roomLastUpdateDate and both managers are left out, so setManagers must be called on a restored
 * item before any manager-backed getter runs.
 */
package com.m800.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class ChatRoomListItem implements Parcelable {

    /**
     * Kept only in source; tags int parameters and return values that carry one of the room-type
     * constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface M800ChatRoom {}

    public static final int UNIDENTIFIED = -1;
    public static final int SUC = 1;
    public static final int MUC = 2;
    public static final int SYSTEM = 3;
    public static final int SMS = 4;

    /**
     * Set only through setManagers and never parcelled; each getter that reads a profile, presence
     * or typing status dereferences one of these, so they must be set first.
     */
    private M800UserProfileManager userProfileManager;
    private M800ChatRoomManager chatRoomManager;

    private String chatRoomId;
    /**
     * isBlocked and getUserProfileNativeContact treat a null jid as having no peer and return
     * false or null instead of looking it up.
     */
    private String chatRoomUserJid;
    private String roomIconPath;
    private String roomLastUpdateDateStr;
    /**
     * Returned only for rooms that are not SUC; for SUC the name comes from the peer's profile
     * instead.
     */
    private String chatRoomName;
    private int chatRoomType;
    private int unreadMessageCount;

    private Date roomLastUpdateDate;
    private IM800ChatMessage lastMessage;
    private String lastMessageContent;
    private boolean readOnly;
    private boolean muted;
    private boolean smartNotificationEnabled;
    private boolean inChatRoom;

    public ChatRoomListItem() {

    }

    /**
     * Looks the peer up again on every call, so the SUC name and icon follow profile changes
     * without this item being reset.
     */
    private UserProfile getChatRoomUserProfile() {
        return userProfileManager.getUserProfile(chatRoomUserJid);
    }

    public String getChatRoomID() {
        return chatRoomId;
    }

    public String getChatRoomName() {
        // Any type other than SUC, including UNIDENTIFIED, returns the stored name; SUC asks the
        // profile manager, which must already be set.
        return chatRoomType != SUC ? chatRoomName : getChatRoomUserProfile().getName();
    }

    public @M800ChatRoom int getChatRoomType() {
        return chatRoomType;
    }

    public String getChatRoomUserJid() {
        return chatRoomUserJid;
    }

    public IM800ChatMessage getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageContent() {
        return lastMessageContent;
    }

    public String getRoomIconPath() {
        // Same split as getChatRoomName: the stored path for every non-SUC type, and the peer's
        // profile image URL for SUC.
        return chatRoomType != SUC ? roomIconPath : getChatRoomUserProfile().getProfileImageURL();
    }

    public Date getRoomLastUpdateDate() {
        return roomLastUpdateDate;
    }

    public String getRoomLastUpdateDateStr() {
        return roomLastUpdateDateStr;
    }

    public String getTypingStatus() {
        // The third argument is 1 for MUC and 2 for every other type, so SUC, SYSTEM, SMS and
        // UNIDENTIFIED are all passed alike; the manager builds the text from the room id.
        return chatRoomManager.getTypingStatus(userProfileManager, chatRoomId, chatRoomType == MUC ? 1 : 2);
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public int getUserPresence() {
        return userProfileManager.getUserPresence(chatRoomUserJid);
    }

    public NativeContact getUserProfileNativeContact() {
        // Only a null jid short-circuits to null; otherwise the profile is fetched and its contact
        // is returned as it is.
        return chatRoomUserJid != null ? getChatRoomUserProfile().getNativeContact() : null;
    }

    public boolean isBlocked() {
        // Reads the blocked flag from the current profile rather than from a stored field, so a
        // block made elsewhere shows on the next call.
        return chatRoomUserJid != null ? userProfileManager.getUserProfile(chatRoomUserJid).isBlocked() : false;
    }

    public boolean isInChatRoom() {
        return inChatRoom;
    }

    public boolean isMuted() {
        return muted;
    }


    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isSmartNotificationEnabled() {
        return smartNotificationEnabled;
    }


    public void setChatRoomID(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    public void setChatRoomType(@M800ChatRoom int chatRoomType) {
        this.chatRoomType = chatRoomType;
    }

    public void setChatRoomUserJid(String chatRoomUserJid) {
        this.chatRoomUserJid = chatRoomUserJid;
    }

    public void setInChatRoom(boolean inChatRoom) {
        this.inChatRoom = inChatRoom;
    }

    public void setLastMessage(IM800ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageContent(String lastMessageContent) {
        this.lastMessageContent = lastMessageContent;
    }

    /**
     * Must run before the profile, presence or typing getters are used, and again after the item
     * is rebuilt from a Parcel, because the managers are not written to it.
     */
    public void setManagers(M800UserProfileManager userProfileManager, M800ChatRoomManager chatRoomManager) {
        this.userProfileManager = userProfileManager;
        this.chatRoomManager = chatRoomManager;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setRoomIconPath(String roomIconPath) {
        this.roomIconPath = roomIconPath;
    }

    public void setRoomLastUpdateDate(Date roomLastUpdateDate) {
        this.roomLastUpdateDate = roomLastUpdateDate;
    }

    public void setRoomLastUpdateDateStr(String roomLastUpdateDateStr) {
        this.roomLastUpdateDateStr = roomLastUpdateDateStr;
    }

    public void setSmartNotificationEnabled(boolean smartNotificationEnabled) {
        this.smartNotificationEnabled = smartNotificationEnabled;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format, and the Parcel constructor reads the same
        // sequence, so adding or moving a field means changing both together.
        dest.writeString(chatRoomId);
        dest.writeString(chatRoomUserJid);
        dest.writeString(roomIconPath);
        dest.writeString(roomLastUpdateDateStr);
        dest.writeString(chatRoomName);
        dest.writeString(lastMessageContent);
        dest.writeInt(chatRoomType);
        dest.writeInt(unreadMessageCount);
        // Each boolean is written as a single byte: 1 for true and 0 for false.
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeByte((byte) (smartNotificationEnabled ? 1 : 0));
        dest.writeByte((byte) (inChatRoom ? 1 : 0));
    }

    /**
     * Leaves lastMessage, roomLastUpdateDate and the managers null, because writeToParcel never
     * wrote them.
     */
    protected ChatRoomListItem(Parcel in) {
        chatRoomId = in.readString();
        chatRoomUserJid = in.readString();
        roomIconPath = in.readString();
        roomLastUpdateDateStr = in.readString();
        chatRoomName = in.readString();
        lastMessageContent = in.readString();
        chatRoomType = in.readInt();
        unreadMessageCount = in.readInt();
        // Any nonzero byte is read back as true.
        readOnly = in.readByte() != 0;
        muted = in.readByte() != 0;
        smartNotificationEnabled = in.readByte() != 0;
        inChatRoom = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild items, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ChatRoomListItem> CREATOR = new Creator<ChatRoomListItem>() {
        @Override
        public ChatRoomListItem createFromParcel(Parcel source) {
            return new ChatRoomListItem(source);
        }

        @Override
        public ChatRoomListItem[] newArray(int size) {
            return new ChatRoomListItem[size];
        }
    };
}
