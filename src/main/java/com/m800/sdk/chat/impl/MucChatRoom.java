/*
 * Snapshot of a multi-user chat room, built once from a database row plus a map of room
 * attributes. The constructor fills every field through private setters. The interface getters
 * return those stored values, so later changes to the row or the attributes are not reflected in
 * this object.
 */
package com.m800.sdk.chat.impl;

import android.text.TextUtils;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.M800RoomNotificationStatus;
import com.elvavo.chat.muc.ElvavoMUC;
import com.elvavo.chat.room.ElvavoChatRoomProperty;
import com.elvavo.database.DBChatRoom;
import com.elvavo.utils.ImageHelper;

import java.io.File;
import java.util.Map;

class MucChatRoom extends ChatRoomImpl implements IM800MultiUserChatRoom {
    private String roomName;
    private M800RoomNotificationStatus notificationStatus;
    private File roomIcon;
    private File roomIconThumbnail;
    private String themeId;
    private boolean readOnly;
    private boolean autoSendLocation;
    private boolean smartNotification;
    private String ownerJid;
    private boolean roomIconSet;

    /**
     * Attributes are looked up by property keys. Theme, groupImage and groupImageToken use
     * getPropertyName(), while notification and smartNotification use the enum constant's name().
     */
    MucChatRoom(DBChatRoom room, Map attributes) {
        super(room);
        setRoomName(room.getRoomName());
        setReadOnly(room.isReadOnly());
        setAutoSendLocation(room.getLocationStatus());
        setOwnerJid(room.getOwnerID());
        setThemeId((String) attributes.get(ElvavoChatRoomProperty.theme.getPropertyName()));
        // A missing notification attribute passes null into fromAttribute.
        setRoomNotificationStatus(M800RoomNotificationStatus.fromAttribute((String) attributes.get(ElvavoChatRoomProperty
                .notification.name())));
        // Smart notification is on only when the attribute equals ElvavoMUC's ON value. Because
        // equals is called on that constant, a missing attribute gives false rather than an
        // exception.
        setSmartNotificationEnabled(ElvavoMUC.NotificationStatus.ON.getValue().equals(attributes.get(ElvavoChatRoomProperty
                .smartNotification.name())));

        // The icon flag depends only on the groupImage attribute being non-empty. A null or empty
        // string means the room has no icon.
        setRoomIconSet(!TextUtils.isEmpty((CharSequence) attributes.get(ElvavoChatRoomProperty.groupImage.getPropertyName())));
        // Icon files are looked up only when the flag is set; otherwise roomIcon and
        // roomIconThumbnail stay null. Both come from the same groupImageToken: the FULL cache for
        // the icon and the MICRO cache for the thumbnail.
        if (hasRoomIcon()) {
            String imageToken = (String) attributes.get(ElvavoChatRoomProperty
                    .groupImageToken.getPropertyName());
            setRoomIcon(ImageHelper.getCachedImageFile(imageToken, ImageHelper.ImageCacheType.FULL));
            setRoomIconThumbnail(ImageHelper.getCachedImageFile(imageToken, ImageHelper.ImageCacheType.MICRO));
        }
    }

    private void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    private void setRoomNotificationStatus(M800RoomNotificationStatus status) {
        this.notificationStatus = status;
    }

    private void setRoomIcon(File file) {
        this.roomIcon = file;
    }

    private void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private void setRoomIconThumbnail(File file) {
        this.roomIconThumbnail = file;
    }

    private void setSmartNotificationEnabled(boolean enabled) {
        this.smartNotification = enabled;
    }

    private void setOwnerJid(String ownerJid) {
        this.ownerJid = ownerJid;
    }

    private void setRoomIconSet(boolean roomIconSet) {
        this.roomIconSet = roomIconSet;
    }

    private void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    private void setAutoSendLocation(boolean autoSendLocation) {
        this.autoSendLocation = autoSendLocation;
    }

    @Override
    public String getOwnerJID() {
        return ownerJid;
    }

    @Override
    public File getRoomIcon() {
        // Null whenever hasRoomIcon is false; otherwise this is whatever the FULL image cache
        // returned for the token.
        return roomIcon;
    }

    @Override
    public File getRoomIconThumbnail() {
        return roomIconThumbnail;
    }

    @Override
    public String getRoomName() {
        return roomName;
    }

    @Override
    public M800RoomNotificationStatus getRoomNotificationStatus() {
        return notificationStatus;
    }

    @Override
    public String getThemeID() {
        return themeId;
    }

    /**
     * Reflects the groupImage attribute captured at construction, not whether a cached icon file
     * was actually found.
     */
    @Override
    public boolean hasRoomIcon() {
        return roomIconSet;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isSmartNotificationEnabled() {
        return smartNotification;
    }

    @Override
    public boolean shouldAutoSendLocation() {
        return autoSendLocation;
    }

}
