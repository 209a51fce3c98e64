/*
 * Controls one group chat room. It sends room changes over the room's channel: theme, subject,
 * group image, personal properties, membership and leaving. It also keeps room state (properties,
 * version, owner, read-only flag, name and image token) on the DBChatRoom held by
 * ChatRoomController. Each public send method first checks getChannel and returns
 * NOT_CONNECTED_SERVER's code when there is no channel; otherwise it returns the channel's own
 * send code. Messages go through submitSendTask, which queues a MessageInsertTask. That task runs
 * insertMessage: the MucUpdater applies the message to the group info, the message is saved as the
 * last message, and a group info sync is requested if the updater reports the room out of sync.
 */
package com.elvavo.chat.muc;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.packet.SetGroupIQ;
import com.elvavo.chat.packet.SetMemberIQ;
import com.elvavo.chat.packet.SetPayloadIQ;
import com.elvavo.chat.packet.SetSettingsIQ;
import com.elvavo.chat.packet.SetStatusIQ;
import com.elvavo.chat.packet.element.ChatMember;
import com.elvavo.chat.packet.element.GroupChangeRolesExtension;
import com.elvavo.chat.packet.element.GroupInviteExtension;
import com.elvavo.chat.packet.element.GroupKickExtension;
import com.elvavo.chat.packet.element.GroupLeaveExtension;
import com.elvavo.chat.packet.element.GroupProperty;
import com.elvavo.chat.packet.element.GroupPropertiesExtension;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ElvavoChatMemberRole;
import com.elvavo.chat.room.ElvavoChatRoomProperty;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ImageHelper;
import com.elvavo.utils.Md5Utils;
import com.elvavo.utils.TaskExecutor;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ElvavoMUC extends ChatRoomController {

    private final static String LOG_TAG = ElvavoMUC.class.getSimpleName();

    /**
     * Applies each inserted message's effect to this room's group info; one instance is created
     * per room in the constructor.
     */
    private MucUpdater syncHelper;

    public ElvavoMUC(DBChatRoom chatRoom, ElvavoConnection connection) {
        super(chatRoom, connection);

        syncHelper = new MucUpdater();
    }

    /**
     * Copies only the notification and smartNotification properties into room properties. Names
     * that fromPropertyName cannot map, and any other known property, are skipped, and a null
     * collection does nothing.
     */
    private void applyGroupProperties(Collection<GroupProperty> properties) {
        if (properties == null)
            return;

        for (GroupProperty property : properties) {
            ElvavoChatRoomProperty prop = ElvavoChatRoomProperty.fromPropertyName(property.getName());
            if (prop == null) {
                continue;
            }

            String value = property.getValue();

            switch (prop) {
                case notification:
                case smartNotification:
                    setRoomProperty(prop.name(), value);
                    break;
            }
        }
    }

    /**
     * Insert message record to db and update chat room
     *
     * @param message
     */
    private void saveLastMessage(ElvavoMessage message) {
        // Messages that should not become the last message are neither counted as unread nor
        // inserted here.
        if (message.needSaveAsLastMessage()) {
            // The unread count grows only when the record marks messageId as changed and the
            // message is incoming unread; for example, an unread count of 4 becomes 5.
            if (message.getData().isValueChanged("messageId")
                && message.getStatus() == IM800Message.MessageStatus.INCOMING_UNREAD) {
                int unreadMessageCount = getDbRoom().getUnreadCount() + 1;
                getDbRoom().setUnreadCount(unreadMessageCount);
            }

            dbManager.updateLastReadMessage(message, getDbRoom());
            dbManager.updateLastMessage(message, getDbRoom());
            // The room is registered with the message's managed object context before
            // insertIntoDatabase, tying the room updates above to that same context.
            message.getManagedObjectContext().addManagedObject(getDbRoom());

            message.insertIntoDatabase();
        }
    }

    /**
     * Receives the result of processing base64 group image data and may store the resulting token
     * as the room's group image token.
     */
    private class GroupImageCallback implements ImageHelper.ProcessCallback {

        @Override
        public boolean isWeak() {
            return false;
        }

        @Override
        public boolean onImageProcessed(boolean success, String imageToken, Map params, boolean keepCache) {
            if (success) {
                String oldToken = getGroupImageToken();
                // The token is stored only when it differs from the current token and the current
                // image is either empty or has an MD5 equal to the token. A token whose image was
                // replaced in the meantime therefore fails the second check and is dropped.
                if (TextUtils.isEmpty(oldToken) || !imageToken.equals(oldToken)) {
                    String currentImage = getGroupImage();
                    if (TextUtils.isEmpty(currentImage) || imageToken.equals(Md5Utils.md5OfString(currentImage))) {
                        setGroupImageToken(imageToken);
                    }
                }
            }

            // The caller's keepCache flag is handed back unchanged as the return value.
            return keepCache;
        }
    }

    /**
     * A non-empty value is stored as the group image and handed to ImageHelper, whose callback may
     * later set the token. An empty or null value clears both the image and its token to empty
     * strings.
     */
    void setGroupImage(String value) {
        if (!TextUtils.isEmpty(value)) {
            setRoomProperty(ElvavoChatRoomProperty.groupImage.name(), value);
            ImageHelper.processBase64ImageData(value, new GroupImageCallback());
        } else {
            setRoomProperty(ElvavoChatRoomProperty.groupImage.name(), "");
            setGroupImageToken("");
        }
    }

    void setGroupVersion(long version) {
        getDbRoom().setVersion(version);
    }

    void setReadOnly2(boolean isReadOnly) {
        getDbRoom().setReadOnly(isReadOnly);
    }

    void setOwnerId(String ownerId2) {
        getDbRoom().setOwnerID(ownerId2);
    }

    @Override
    public String getRoomId2() {
        return getDbRoom().getRoomId();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    void setRoomName2(String roomName2) {
        getDbRoom().setRoomName(roomName2);
    }

    /**
     * Sends the theme as a group property on a new message; the theme is not written to local room
     * state here.
     */
    public int changeTheme(@Nonnull String theme) {
        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            ElvavoMessage message = createMessage(true);

            GroupPropertiesExtension groupProp = new GroupPropertiesExtension();
            GroupProperty themeProp = new GroupProperty(ElvavoChatRoomProperty.theme.getPropertyName(),
                    theme);
            groupProp.addProperty(themeProp);
            message.addExtension(groupProp);

            return elvavoChannel.sendMessage(message);
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change group properties!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    /**
     * The new room name is sent as the subject of a new message; MucUpdater applies it when the
     * room echoes it back.
     */
    public int changeSubject(@Nonnull String subject) {
        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            ElvavoMessage message = createMessage(true);
            message.setSubject(subject);
            return elvavoChannel.sendMessage(message);
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change subject!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    public int changeGroupImage(@Nonnull String groupImage) {
        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            ElvavoMessage message = createMessage(true);

            GroupPropertiesExtension groupProp = new GroupPropertiesExtension();
            // The property value is the fixed text "[image]", and the image data itself goes in
            // the property body.
            GroupProperty imageProperty = new GroupProperty(ElvavoChatRoomProperty.groupImage.getPropertyName(),
                    "[image]");
            imageProperty.setBody(groupImage);

            groupProp.addProperty(imageProperty);
            message.addExtension(groupProp);
            return elvavoChannel.sendMessage(message);
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change group properties!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    public String getGroupImageToken() {
        return getRoomProperty(ElvavoChatRoomProperty.groupImageToken.name());
    }

    /**
     * null is stored as an empty string, so the token property always holds a string.
     */
    public void setGroupImageToken(String value) {
        if (value == null)
            value = "";
        setRoomProperty(ElvavoChatRoomProperty.groupImageToken.name(), value);
    }

    /**
     * Smart notification counts as on when the property is unset or empty, so rooms default to on.
     * Any other value, such as "off" or "silent", reads as off.
     */
    public boolean isSmartNotificationOn() {
        String value = getRoomProperty(ElvavoChatRoomProperty.smartNotification.name());
        return(TextUtils.isEmpty(value)
                || value.equals(ElvavoMUC.NotificationStatus.ON.getValue()));
    }

    public String getGroupImage() {
        return getRoomProperty(ElvavoChatRoomProperty.groupImage.name());
    }

    /**
     * Each map entry becomes a user-scoped group property, and all of them go in one SetPayloadIQ
     * keyed to the room name. Local state changes only after the server completes the IQ, and even
     * then only for the notification and smartNotification keys. The caller's callback, if any,
     * runs after the local update on success, or directly on error.
     */
    public int changePersonalProperties(@Nonnull final Map<String, String> properties,
                                        @Nullable final ElvavoIQCallback callback) {
        final GroupPropertiesExtension propertiesExtension = new GroupPropertiesExtension();
        propertiesExtension.setGroupId(getRoomName());

        for (Map.Entry<String, String> entry : properties.entrySet()) {
            GroupProperty property = new GroupProperty(entry.getKey(), entry.getValue());
            property.setScope("user");
            propertiesExtension.addProperty(property);
        }

        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            return elvavoChannel.sendIQ(new SetPayloadIQ(propertiesExtension), new ElvavoIQCallback() {
                @Override
                public void complete(String elvavoId, ElvavoIQ response) {
                    // Apply changes
                    Collection<GroupProperty> properties = propertiesExtension.getProperties().values();
                    applyGroupProperties(properties);

                    if (callback != null) {
                        callback.complete(elvavoId, response);
                    }
                }

                @Override
                public void error(ElvavoIQ errorResponse) {
                    if (callback != null) {
                        callback.error(errorResponse);
                    }
                }
            });
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change personal properties!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    /**
     * Sends a role change that gives memberId the Member role in this room; the outcome reaches
     * the caller only through callback.
     */
    public int addMember(@Nonnull String memberId, @Nullable ElvavoIQCallback callback) {
        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            GroupChangeRolesExtension changeRolesExtension = new GroupChangeRolesExtension(getRoomName());
            ChatMember developerId = new ChatMember();
            developerId.setJid(memberId);
            developerId.setRole(ElvavoChatMemberRole.Member);
            changeRolesExtension.addMember(developerId);
            return elvavoChannel.sendIQ(new SetMemberIQ(changeRolesExtension), callback);
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change personal properties!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    /**
     * Same as addMember, but with the Admin role.
     */
    public int addAdmin(@Nonnull String adminId, @Nullable ElvavoIQCallback callback) {
        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            GroupChangeRolesExtension changeRolesExtension = new GroupChangeRolesExtension(getRoomName());
            ChatMember developerId = new ChatMember();
            developerId.setJid(adminId);
            developerId.setRole(ElvavoChatMemberRole.Admin);
            changeRolesExtension.addMember(developerId);
            return elvavoChannel.sendIQ(new SetMemberIQ(changeRolesExtension), callback);
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change personal properties!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    /**
     * Invites every ID in one GroupInviteExtension sent as a SetGroupIQ. Unlike addMember, no role
     * is set on each ChatMember, and an empty array still sends an IQ with no members.
     */
    public int addMembers(@Nonnull String[] memberIds, @Nullable ElvavoIQCallback callback) {
        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            GroupInviteExtension contactsExtension = new GroupInviteExtension(getRoomName());
            for (String contactId : memberIds) {
                ChatMember developerId = new ChatMember();
                developerId.setJid(contactId);
                contactsExtension.addMember(developerId);
            }
            return elvavoChannel.sendIQ(new SetGroupIQ(contactsExtension), callback);
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change personal properties!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    /**
     * Kicks every ID in one GroupKickExtension wrapped in a SetStatusIQ.
     */
    public int removeMembers(@Nonnull String[] memberIds, @Nullable ElvavoIQCallback callback) {
        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            GroupKickExtension contactsExtension = new GroupKickExtension(getRoomName());
            for (String contactId : memberIds) {
                ChatMember developerId = new ChatMember();
                developerId.setJid(contactId);
                contactsExtension.addMember(developerId);
            }
            return elvavoChannel.sendIQ(new SetStatusIQ(contactsExtension), callback);
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change personal properties!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    /**
     * On success, the room is marked read-only and every participant stored for it is set
     * inactive. These changes are saved in one saveChanges call before the caller's callback runs.
     * On error, local state is left as it was.
     */
    public int leaveGroup(@Nullable final ElvavoIQCallback callback) {
        ElvavoChannel elvavoChannel = getChannel();
        if (elvavoChannel != null) {
            return elvavoChannel.sendIQ(new SetSettingsIQ(new GroupLeaveExtension(getRoomName())), new ElvavoIQCallback() {
                @Override
                public void complete(String elvavoId, ElvavoIQ response) {
                    //Update read only state
                    setReadOnly2(true);

                    //Update participants state
                    for (DBChatParticipant participant : getDbOperations().getParticipantsInRoom(getRoomName(), getManagedContext())) {
                        participant.setActive(false);
                    }
                    saveChanges();

                    if (callback != null) {
                        callback.complete(elvavoId, response);
                    }
                }

                @Override
                public void error(ElvavoIQ errorResponse) {
                    if (callback != null) {
                        callback.error(errorResponse);
                    }
                }
            });
        } else {
            Log.e(LOG_TAG, "elvavoChannel is null! Cannot change personal properties!");

            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    public long getGroupVersion() {
        return getDbRoom().getVersion();
    }

    /**
     * Does nothing when there is no connection; otherwise asks the connection to sync this room by
     * its name.
     */
    public void syncGroupInfo() {
        ElvavoConnection currentConnection = getConnection();
        if (currentConnection != null) {
            currentConnection.syncGroupInfo(this.getRoomName());
        }
    }

    @Override
    public void onMessageSent(ElvavoMessage message) {
        //Set recipient read flag to true
        message.setRecipientRead(true);
    }

    /**
     * Apply message to the group info and save it as last message
     *
     * @param elvavoMessage
     */
    protected void insertMessage(@Nonnull ElvavoMessage elvavoMessage) {
        Log.d(LOG_TAG, "Task for inserting message to MUC...");

        // applyMessage runs before saveLastMessage, so any room state the updater changes is
        // already in place when the room joins the message's context.
        boolean groupInfoOutOfSync = syncHelper.applyMessage(elvavoMessage, ElvavoMUC.this);

        saveLastMessage(elvavoMessage);

        // The sync is requested only after saving, so the message is stored even when the group
        // info has to be fetched again.
        if (groupInfoOutOfSync) {
            Log.d(LOG_TAG, "Group chat " + ElvavoMUC.this.getRoomName() + " info is out of sync, update...");
            syncGroupInfo();
        }
    }

    /**
     * The message is only queued on the given executor; insertion and the callback happen when the
     * executor runs the task, not on the calling thread.
     */
    @Override
    public void submitSendTask(@Nonnull ElvavoMessage elvavoMessage, @Nullable MessageCallback callback, @NonNull TaskExecutor executor) {
        executor.submit(new MessageInsertTask(elvavoMessage, callback));
    }

    /**
     * Values stored in the notification room properties; isSmartNotificationOn compares against
     * ON's "on".
     */
    public enum NotificationStatus {
        ON("on"),
        OFF("off"),
        SILENT("silent"),
        ;

        String value;

        NotificationStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Pairs a message with its optional callback for one run on the executor.
     */
    private class MessageInsertTask implements Runnable {
        private ElvavoMessage message;
        private MessageCallback callback;

        /**
         * Calls setMessage and then run on the callback, only after insertMessage has returned.
         */
        @Override
        public void run() {
            insertMessage(message);

            if (callback != null) {
                callback.setMessage(message);
                callback.run();
            }
        }

        private MessageInsertTask(ElvavoMessage message, MessageCallback callback) {
            this.message = message;
            this.callback = callback;
        }
    }
}
