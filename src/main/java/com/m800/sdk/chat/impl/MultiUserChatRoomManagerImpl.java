/*
 * Implements the SDK's group-room manager over ElvavoMUC and the local room database. Each
 * mutating call follows the same pattern. It validates its arguments and resolves the room through
 * ChatRoomFactory with a fresh ManagedObjectContext and the current connection. It requires a
 * ElvavoMUC that is not read-only, calls one MUC operation and maps the returned int code with
 * errorMapper. An immediate failure is posted to the SDK callback from the calling method. A
 * request that was sent reports later through a nested IqCallback, which posts a SuccessTask or
 * ErrorTask. Room icons take a separate two-stage path on the service executor, and icon cache
 * building waits on a CountDownLatch.
 */
package com.m800.sdk.chat.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.chat.muc.M800RoomNotificationStatus;
import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.chat.muc.ElvavoMUC;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.packet.GroupCreateRequest;
import com.elvavo.chat.packet.GroupResponse;
import com.elvavo.chat.packet.element.ChatGroup;
import com.elvavo.chat.packet.element.ChatMember;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.DBChatRoomListener;
import com.elvavo.chat.room.ElvavoChatRoomProperty;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.object.IChatRoomListener;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ImageHelper;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Bridges database room events (IChatRoomListener) to SDK listeners and wraps ElvavoMUC operations
 * for group rooms. User callbacks and listener events are delivered through
 * ElvavoServiceExecutor.postToMain, not on the calling thread. The listener maps are guarded by
 * lock, while the connection field is guarded by this instance's monitor.
 */
public class MultiUserChatRoomManagerImpl implements IM800MultiUserChatRoomManager, IChatRoomListener {
    private static final String TAG = "n";
    /**
     * Per-room chat listeners, keyed by room ID. getRoomListeners merges the set for one room with
     * globalListeners. Sets emptied by removal are left in the map.
     */
    private Map<String, Set<IM800MultiUserChatRoomListener>> roomListenersById = new HashMap<>();
    /**
     * Listeners that get events for every room, in addition to those registered for a specific
     * room.
     */
    private Set<IM800MultiUserChatRoomListener> globalListeners = new HashSet<>();
    /**
     * Room notification status listeners, keyed by room ID. There is no global set for these, so
     * only listeners of the matching room are told.
     */
    private Map<String, Set<OnRoomNotificationStatusChangedListener>> roomNotificationListeners = new HashMap<>();
    /**
     * Smart notification listeners, keyed by room ID. Like the status listeners, they are only
     * told about their own room.
     */
    private Map<String, Set<OnSmartNotificationChangedListener>> smartNotificationListeners = new HashMap<>();
    private final Object lock = new Object();
    private ElvavoUserConnection connection;
    /**
     * Maps ElvavoMUC integer result codes and packet errors to M800ChatRoomError. getChatRooms
     * also reads the group room list through it.
     */
    final ChatObjectMapper errorMapper = new ChatObjectMapper();

    /**
     * Registers this instance with DBChatRoomListener so that the IChatRoomListener methods below
     * receive database room events.
     */
    public MultiUserChatRoomManagerImpl() {
        DBChatRoomListener.getInstance().addChatRoomListener(null, this);
    }

    /**
     * changeSubject returns its result synchronously, so the callback is posted from here for both
     * success and failure. A room that is not a ElvavoMUC, or is disabled, is reported as
     * INVALID_PARAMETER, the same as empty arguments.
     */
    @Override
    public void changeChatRoomName(@Nonnull final String roomId, @Nonnull final String roomName,
        @Nullable final ChangeChatRoomNameCallback callback) {
        M800ChatRoomError e;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(roomName)) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            ChatRoomController c =
                ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
            if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else {
                // The new name is sent as the room subject.
                int r = ((ElvavoMUC) c).changeSubject(roomName);
                e = errorMapper.toChatRoomErrorFromCode(r);
            }
        }

        if (callback != null) {
            // Copied into a final local because e is assigned in several branches, and the
            // anonymous Runnable can only capture an effectively final variable.
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    if (error == M800ChatRoomError.NO_ERROR) {
                        callback.complete(roomId, roomName);
                    } else {
                        callback.error(roomId, roomName, error, error.getDescription());
                    }
                }
            });
        }
    }

    /**
     * Returns at once. Validation, decoding and upload all run later on the service executor, so
     * even an empty room ID is reported asynchronously through the callback.
     */
    @Override
    public void changeChatRoomIcon(@Nonnull String roomId, @Nonnull M800Source iconPath,
        @Nullable ChangeChatRoomIconCallback callback) {
        ElvavoServiceExecutor.submit(new ChangeRoomIconTask(this, roomId, iconPath, callback));
    }

    @Override
    public void changeChatRoomThemeId(@Nonnull String roomId, @Nonnull String themeId,
        @Nullable ChangeChatRoomThemeIdCallback callback) {
        M800ChatRoomError e;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(themeId)) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            // Theme IDs must be 1 to 100 characters, each an ASCII letter, digit or underscore.
            // For example, "dark_2" passes, while "dark-2" or a 101-character ID fails as
            // INVALID_PARAMETER. The pattern is compiled again on each call.
            Pattern pattern = Pattern.compile("[A-Z0-9a-z_]{1,100}");
            if (!pattern.matcher(themeId).matches()) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else {
                ChatRoomController c =
                    ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
                if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                    e = M800ChatRoomError.INVALID_PARAMETER;
                } else {
                    // The theme change returns its code synchronously, so like the name change it
                    // posts both success and failure from this method.
                    int r = ((ElvavoMUC) c).changeTheme(themeId);
                    e = errorMapper.toChatRoomErrorFromCode(r);
                }
            }
        }

        if (callback != null) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    if (error == M800ChatRoomError.NO_ERROR) {
                        callback.complete(roomId, themeId);
                    } else {
                        callback.error(roomId, themeId, error, error.getDescription());
                    }
                }
            });
        }
    }

    @Override
    public void inviteMembers(@Nonnull String roomId, @Nonnull String[] memberJids,
        @Nullable InviteMembersCallback callback) {
        M800ChatRoomError e;
        // An empty JID array is rejected; the individual JIDs are not checked here.
        if (TextUtils.isEmpty(roomId) || memberJids.length < 1) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            ChatRoomController c =
                ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
            if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else {
                // addMembers returns a code for sending the request right away. The server's
                // answer arrives later at InviteMembersIqCallback, which carries the room ID and
                // the same JID array.
                int r = (((ElvavoMUC) c).addMembers(memberJids, new InviteMembersIqCallback(this, callback, roomId, memberJids)));
                e = errorMapper.toChatRoomErrorFromCode(r);
            }
        }

        // Only immediate failures are posted here. On NO_ERROR the outcome is left to
        // InviteMembersIqCallback, so success is never reported from this method.
        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    callback.error(roomId, memberJids, error, error.getDescription());
                }
            });
        }
    }

    @Override
    public void kickMember(@Nonnull String roomId, @Nonnull String memberJid,
        @Nullable KickMemberCallback callback) {
        M800ChatRoomError e;
        // Kicking the signed-in user's own JID is refused as INVALID_PARAMETER before any room
        // lookup is made.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(memberJid) ||
            TextUtils.equals(ElvavoDatabase.UserSettings2.getCurrentUser(), memberJid)) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            ChatRoomController c =
                ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
            if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else {
                // The single JID is wrapped in a one-element array because removeMembers takes an
                // array.
                int r = (((ElvavoMUC) c).removeMembers(new String[]{ memberJid }, new KickMemberIqCallback(this, callback, roomId, memberJid)));
                e = errorMapper.toChatRoomErrorFromCode(r);
            }
        }

        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    callback.error(roomId, memberJid, error, error.getDescription());
                }
            });
        }
    }

    @Override
    public void leaveRoom(@Nonnull String roomId, @Nullable LeaveRoomCallback callback) {
        M800ChatRoomError e;
        if (TextUtils.isEmpty(roomId)) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            ChatRoomController c =
                ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
            if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else {
                // The server's answer to leaveGroup reaches LeaveRoomIqCallback, which reports
                // only the room ID.
                int r = ((ElvavoMUC) c).leaveGroup(new LeaveRoomIqCallback(this, callback, roomId));
                e = errorMapper.toChatRoomErrorFromCode(r);
            }
        }

        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    callback.error(roomId, error, error.getDescription());
                }
            });
        }
    }

    @Override
    public void promoteMember(@Nonnull String roomId, @Nonnull String memberJid,
        @Nullable PromoteMemberCallback callback) {
        M800ChatRoomError e;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(memberJid)) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            ChatRoomController c =
                ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
            if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else {
                // Promotion is an addAdmin call for the member's JID.
                int r = ((ElvavoMUC) c).addAdmin(memberJid, new PromoteMemberIqCallback(this, callback, roomId, memberJid));
                e = errorMapper.toChatRoomErrorFromCode(r);
            }
        }

        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    callback.error(roomId, memberJid, error, error.getDescription());
                }
            });
        }
    }

    @Override
    public void demoteAdministrator(@Nonnull String roomId, @Nonnull String administratorJid,
        @Nullable DemoteAdministratorCallback callback) {
        M800ChatRoomError e;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(administratorJid)) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            ChatRoomController c =
                ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
            if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else {
                // Demotion is done with an addMember call for the administrator's JID.
                int r = ((ElvavoMUC) c).addMember(administratorJid, new DemoteAdministratorIqCallback(this, callback, roomId, administratorJid));
                e = errorMapper.toChatRoomErrorFromCode(r);
            }
        }

        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    callback.error(roomId, administratorJid, error, error.getDescription());
                }
            });
        }
    }

    @Override
    public void setSmartNotificationEnabled(@Nonnull String roomId, boolean enable, SetSmartNotificationCallback callback) {
        // The boolean becomes the ON or OFF value of ElvavoMUC.NotificationStatus, which is the
        // value written to the smartNotification property.
        String propertyValue = enable ? ElvavoMUC.NotificationStatus.ON.getValue() : ElvavoMUC.NotificationStatus.OFF.getValue();
        // An empty ID or an unusable room comes back from updateRoomProperty as INVALID_PARAMETER.
        // The IQ callback object is always built, but it is only used if the request is sent.
        M800ChatRoomError e = updateRoomProperty(roomId, ElvavoChatRoomProperty.smartNotification.getPropertyName(),
                propertyValue, new SetSmartNotificationIqCallback(this, callback, roomId, enable));
        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    callback.error(roomId, error, error.getDescription());
                }
            });
        }
    }

    @Override
    public void setRoomNotificationStatus(@Nonnull String roomId, M800RoomNotificationStatus status, @Nullable SetRoomNotificationStatusCallback callback) {

        // The stored string is status.getValue(). isMuteModeEnabled later compares this property
        // against M800RoomNotificationStatus.OFF.
        String propertyValue = status.getValue();
        M800ChatRoomError e = updateRoomProperty(roomId, ElvavoChatRoomProperty.notification.getPropertyName(),
                propertyValue, new SetRoomNotificationIqCallback(this, callback, roomId, status));
        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    callback.error(roomId, error, error.getDescription());
                }
            });
        }
    }

    /**
     * Shared by both notification setters. It validates the room like the other mutators, then
     * sends a one-entry property map through changePersonalProperties and maps the immediate
     * result code. Callers post any code other than NO_ERROR themselves, and the passed IQ
     * callback reports the server's answer.
     */
    private M800ChatRoomError updateRoomProperty(String roomId, String propertyName, String propertyValue, ElvavoIQCallback callback) {
        if (TextUtils.isEmpty(roomId)) {
            return M800ChatRoomError.INVALID_PARAMETER;
        } else {
            ChatRoomController c =
                    ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
            if (!(c instanceof ElvavoMUC) || c.isReadOnly()) {
                return M800ChatRoomError.INVALID_PARAMETER;
            } else {
                Map<String, String> propertyMap = new HashMap<>();
                propertyMap.put(propertyName, propertyValue);
                int r = ((ElvavoMUC) c).changePersonalProperties(propertyMap, callback);
                return  errorMapper.toChatRoomErrorFromCode(r);
            }
        }
    }

    @Override
    public IM800MultiUserChatRoom getChatRoomById(@Nonnull String roomId) {
        // Returns null for an empty ID, a missing room, or a room whose chat type is not GROUP.
        // Unlike the mutators, it requires neither a ElvavoMUC nor a room that is not read-only.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }

        ChatRoomController c = ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
        if (c == null || c.getChatType() != ElvavoChatType.GROUP) {
            return null;
        }
        else {
            return toChatRoom(c.getDbRoom());
        }
    }

    @Override
    public IM800MultiUserChatRoomParticipant findParticipant(@Nonnull String roomId, @Nonnull String participantJid) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(participantJid)) {
            return null;
        }

        // Looks the participant up by room and JID in a fresh ManagedObjectContext, and wraps a
        // non-null result in MucChatRoomParticipant.
        DBChatParticipant p = ManagedObjectFactory.ChatParticipantQuery.findOrCreateParticipant(roomId, participantJid, false, new ManagedObjectContext());
        return p != null ? new MucChatRoomParticipant(p) : null;
    }

    @Override
    public IM800MultiUserChatRoomParticipant getCreator(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }

        // Returns null for an empty ID or when no controller exists for the room. Otherwise the
        // result comes from findParticipant.
        ChatRoomController c = ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
        if (c != null) {
            String creatorJid = c.getRoomJid();
            return findParticipant(creatorJid, roomId);
        }
        else {
            return null;
        }
    }

    /**
     * Returns false, not an error, for an empty ID or a room that is not a ElvavoMUC.
     */
    @Override
    public boolean isSmartNotificationEnabled(@Nonnull String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomController c = ChatRoomFactory.getChatRoom(roomId, new ManagedObjectContext(), getConnection());
            // isReadOnly is not checked here, so a read-only room still reports its stored smart
            // notification state.
            if (c instanceof ElvavoMUC) {
                return ((ElvavoMUC) c).isSmartNotificationOn();
            }
        }

        return false;
    }

    /**
     * Requires a non-empty name and at least two member JIDs. For example, a name with ["a"]
     * fails, while ["a", "b"] passes. The JIDs themselves are not checked.
     */
    private boolean isValidGroupParams(String name, String[] memberJidArray) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else if (memberJidArray == null || memberJidArray.length < 2) {
            return false;
        }

        return true;
    }

    /**
     * Builds the SDK room from the database row plus every room_property attribute stored under
     * the room's ID.
     */
    private IM800MultiUserChatRoom toChatRoom(DBChatRoom room) {
        Map<String, String> roomIconAttr = ManagedObjectFactory.Attribute.getAttributes("room_property",
                room.getRoomId());
        return new MucChatRoom(room, roomIconAttr);
    }

    @Override
    public void createChatRoom(@NonNull String roomName, @NonNull String[] memberJidArray,
        @Nullable CreateMultiUserChatRoomCallback callback) {
        M800ChatRoomError e;
        if (!isValidGroupParams(roomName, memberJidArray)) {
            e = M800ChatRoomError.INVALID_PARAMETER;
        } else {
            // The create request carries a ChatGroup holding the subject and one ChatMember per
            // JID, in the given order. Duplicates are sent as given.
            ChatGroup group = new ChatGroup();
            group.setSubject(roomName);
            for (String memberJid : memberJidArray) {
                ChatMember chatMember = new ChatMember();
                chatMember.setJid(memberJid);
                group.addMember(chatMember);
            }
            // sendIq yields the NOT_CONNECTED_SERVER code when there is no connection or channel,
            // and the mapped error is then posted below. Otherwise CreateRoomIqCallback reports
            // the server's answer.
            int r = sendIq(new GroupCreateRequest(group), new CreateRoomIqCallback(this, callback, roomName, memberJidArray));
            e = errorMapper.toChatRoomErrorFromCode(r);
        }

        if (callback != null && e != M800ChatRoomError.NO_ERROR) {
            final M800ChatRoomError error = e;
            ElvavoServiceExecutor.postToMain(new Runnable() {
                public void run() {
                    callback.error(roomName, memberJidArray, error, error.getDescription());
                }
            });
        }
    }

    @Override
    @NonNull
    public List<IM800MultiUserChatRoom> getChatRooms() {
        // Always returns a new list, possibly empty, of GROUP rooms, each built with toChatRoom.
        List<IM800MultiUserChatRoom> chatRoomList = new ArrayList<>();
        for (DBChatRoom room : errorMapper.getChatRoomsByType(ElvavoChatType.GROUP)) {
            chatRoomList.add(toChatRoom(room));
        }

        return chatRoomList;
    }

    @Override
    public int getMaxParticipantNum() {
        return ElvavoDatabase.Chat.GroupMaxParticipantsCount.intValue(100);
    }

    @Override
    public List<IM800MultiUserChatRoomParticipant> getParticipants(String roomId) {
        List<IM800MultiUserChatRoomParticipant> participants = new ArrayList<>();
        for (DBChatParticipant participant : ManagedObjectFactory.ChatParticipantQuery.listParticipantsInRoom(roomId, new ManagedObjectContext())) {
            participants.add(new MucChatRoomParticipant(participant));
        }
        return participants;
    }

    @Override
    public File getCustomChatRoomIconCacheFile(@Nonnull String roomId, boolean isMicro) {
        // Returns null when the room has no groupImageToken attribute. Otherwise the token selects
        // the cached file, MICRO or FULL depending on isMicro.
        String propertyName = ElvavoChatRoomProperty.groupImageToken.getPropertyName();
        String token = ManagedObjectFactory.Attribute.getAttribute("room_property", propertyName, roomId);
        File imageFile = !TextUtils.isEmpty(token) ? ImageHelper.getCachedImageFile(token,
                isMicro ? ImageHelper.ImageCacheType.MICRO : ImageHelper.ImageCacheType.FULL) : null;
        return imageFile;
    }

    @Override
    public boolean hasCustomChatRoomIcon(@Nonnull String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        // A custom icon is detected by the groupImage attribute, not by the token that
        // getCustomChatRoomIconCacheFile uses.
        String propertyName = ElvavoChatRoomProperty.groupImage.getPropertyName();
        String groupImage = ManagedObjectFactory.Attribute.getAttribute("room_property", propertyName, roomId);
        return !TextUtils.isEmpty(groupImage);
    }

    @Override
    public void buildChatRoomIconCacheFile(String[] roomIds, BuildChatRoomIconCacheFileCallback callback) {
        // Returns at once; BuildIconCacheTask blocks an executor thread until every room is
        // processed.
        ElvavoServiceExecutor.submit(new BuildIconCacheTask(roomIds, callback));
    }

    /**
     * Synchronized together with getConnection, so a connection set on one thread is seen by room
     * lookups and sendIq on other threads. A null connection is accepted.
     */
    public synchronized void setConnection(ElvavoUserConnection connection) {
        this.connection = connection;
    }

    final synchronized ElvavoUserConnection getConnection() {
        return connection;
    }

    @Override
    public boolean isMuteModeEnabled(@Nonnull String roomId) {
        if(TextUtils.isEmpty(roomId)) {
            return false;
        }
        String propertyName = ElvavoChatRoomProperty.notification.getPropertyName();
        String notification = ManagedObjectFactory.Attribute.getAttribute("room_property", propertyName, roomId);
        // True only when the stored notification attribute equals OFF's value. A missing attribute
        // gives false, because equals(null) is false.
        return M800RoomNotificationStatus.OFF.getValue().equals(notification);
    }

    @Override
    public boolean deleteRoom(String roomId) {
        String myJid = ElvavoDatabase.UserSettings2.getCurrentUser();
        // Returns false without removing anything when the current user is the room's creator.
        // Otherwise it reports whether removeChatRoom returned a positive count.
        if (ManagedObjectFactory.ChatParticipantQuery.isRoomCreator(myJid, ElvavoChatType.GROUP, roomId, new ManagedObjectContext()))
        {
            return false;
        }
        int result = ChatRoomFactory.removeChatRoom(roomId, ElvavoChatType.GROUP);
        return result > 0;
    }

    @Override
    public void onLastUpdateTimeChanged(String roomId,
            ElvavoChatType chatType, Date lastUpdateTime) {
        // Events for chat types other than GROUP are ignored.
        if (chatType != ElvavoChatType.GROUP) {
            return;
        }
        // The listener list is copied here, on the thread that raised the event, before posting.
        // Listeners added or removed after this point do not change this delivery.
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onLastUpdateTimeChanged(roomId, lastUpdateTime);
                }
            }
        });
    }

    @Override
    public void onUnreadCountChanged(String roomId,
            ElvavoChatType chatType, final int unreadCount) {
        // Same filter and snapshot as onLastUpdateTimeChanged. unreadCount is final so the posted
        // Runnable can capture it.
        if (chatType != ElvavoChatType.GROUP) {
            return;
        }
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onUnreadCountChanged(roomId, unreadCount);
                }
            }
        });
    }

    @Override
    public void onChatRoomCreated(String roomId, ElvavoChatType chatType) {
        // Only GROUP room creations are forwarded, to the room's own listeners and the global
        // ones.
        if (chatType != ElvavoChatType.GROUP) {
            return;
        }
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onChatRoomCreated(roomId);
                }
            }
        });
    }

    @Override
    public void onChatRoomRemoved(String roomId, ElvavoChatType chatType) {
        // Only GROUP room removals are forwarded. The snapshot is taken before posting, so a
        // listener removed in response to an earlier event may still be called.
        if (chatType != ElvavoChatType.GROUP) {
            return;
        }
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onChatRoomRemoved(roomId);
                }
            }
        });
    }

    @Override
    public void onCurrentUserLeft(String roomId) {
        // No chat type is passed here, so the event is forwarded for any room ID without the GROUP
        // filter the other events use.
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onCurrentUserLeft(roomId);
                }
            }
        });
    }

    @Override
    public void onMemberJoined(String roomId, ElvavoChatType chatType, DBChatParticipant participant) {
        if (chatType != ElvavoChatType.GROUP) {
            // Events for chat types other than GROUP are ignored before the participant is
            // wrapped.
            return;
        }
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        // The participant is wrapped on the event thread, before posting, so the main thread only
        // handles the SDK wrapper.
        final IM800MultiUserChatRoomParticipant p = new MucChatRoomParticipant(participant);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onMemberJoined(roomId, p);
                }
            }
        });
    }

    @Override
    public void onMemberLeft(String roomId, ElvavoChatType chatType, DBChatParticipant participant) {
        if (chatType != ElvavoChatType.GROUP) {
            // Same filter and wrapping as onMemberJoined.
            return;
        }
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        final IM800MultiUserChatRoomParticipant p = new MucChatRoomParticipant(participant);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onMemberLeft(roomId, p);
                }
            }
        });
    }

    @Override
    public void onRoleChanged(String roomId, DBChatParticipant participant) {
        // Like onCurrentUserLeft, this is forwarded without a chat type filter.
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        final IM800MultiUserChatRoomParticipant p = new MucChatRoomParticipant(participant);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onRoleChanged(roomId, p);
                }
            }
        });
    }

    @Override
    public void groupNameChanged(String roomId, final String name) {
        // Forwarded without a chat type filter. The new name is passed through as received.
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onGroupNameChanged(roomId, name);
                }
            }
        });
    }

    @Override
    public void groupImageChanged(String roomId) {
        // Carries only the room ID. Listeners can use getCustomChatRoomIconCacheFile or
        // hasCustomChatRoomIcon to read the new state.
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onGroupImageChanged(roomId);
                }
            }
        });
    }

    @Override
    public void groupThemeChanged(String roomId, final String themeId) {
        // Forwarded without a chat type filter. The theme ID is passed through as received.
        final List<IM800MultiUserChatRoomListener> listeners = getRoomListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (IM800MultiUserChatRoomListener listener : listeners) {
                    listener.onGroupThemeChanged(roomId, themeId);
                }
            }
        });
    }

    @Override
    public void onCustomAttributeChanged(String s, String s1, String s2) {
        // Do nothing
    }

    /**
     * Main-thread delivery of a created room. roomId is null when the server response was not a
     * GroupResponse.
     */
    static class CreateRoomSuccessTask implements Runnable {
        final CreateRoomIqCallback outer;
        final String roomId;

        CreateRoomSuccessTask(CreateRoomIqCallback outer, String roomId) {
            this.outer = outer;
            this.roomId = roomId;
        }

        @Override
        public void run() {
            outer.callback.complete(roomId, outer.roomName, outer.memberJids);
        }
    }

    /**
     * Reads the packet error on the main thread. With no packet error, the message is null and
     * null is handed to toChatRoomErrorFromPacket.
     */
    static class CreateRoomErrorTask implements Runnable {
        final CreateRoomIqCallback outer;
        final ElvavoIQ responseIq;

        CreateRoomErrorTask(CreateRoomIqCallback outer, ElvavoIQ responseIq) {
            this.outer = outer;
            this.responseIq = responseIq;
        }

        @Override
        public void run() {
            ElvavoPacketError error = responseIq.getPacketError();
            String errorMsg = error == null ? null : error.getMessage();

            outer.callback.error(outer.roomName, outer.memberJids,
                    outer.manager.errorMapper.toChatRoomErrorFromPacket(error), errorMsg);
        }
    }

    /**
     * Receives the server's answer to GroupCreateRequest. It keeps the original name and JIDs so
     * both outcomes can echo them back. A null SDK callback turns both methods into no-ops.
     */
    static class CreateRoomIqCallback implements ElvavoIQCallback {
        final MultiUserChatRoomManagerImpl manager;
        final CreateMultiUserChatRoomCallback callback;
        final String roomName;
        final String[] memberJids;

        CreateRoomIqCallback(MultiUserChatRoomManagerImpl manager,
            CreateMultiUserChatRoomCallback callback, String roomName, String[] memberJids) {
            this.manager = manager;
            this.callback = callback;
            this.roomName = roomName;
            this.memberJids = memberJids;
        }

        @Override
        public void complete(String requestId, ElvavoIQ responseIq) {
            if (callback == null) return;

            String roomId = null;
            // The new room ID is taken only from a GroupResponse. Any other response type still
            // counts as success, with a null ID.
            if (responseIq instanceof GroupResponse) {
                roomId = ((GroupResponse)responseIq).getId();
            }
            ElvavoServiceExecutor.postToMain(new CreateRoomSuccessTask(this, roomId));
        }

        @Override
        public void error(ElvavoIQ responseIq) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new CreateRoomErrorTask(this, responseIq));
        }
    }

    /**
     * Echoes the room ID and the invited JID array back to the caller on the main thread.
     */
    static class InviteMembersSuccessTask implements Runnable {
        final InviteMembersIqCallback outer;

        InviteMembersSuccessTask(InviteMembersIqCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.callback.complete(outer.roomId, outer.memberJids);
        }
    }

    /**
     * The mapped error and message come from the response packet. The JID array is the same one
     * passed to inviteMembers.
     */
    static class InviteMembersErrorTask implements Runnable {
        final InviteMembersIqCallback outer;
        final ElvavoIQ responseIq;

        InviteMembersErrorTask(InviteMembersIqCallback outer, ElvavoIQ responseIq) {
            this.outer = outer;
            this.responseIq = responseIq;
        }

        @Override
        public void run() {
            ElvavoPacketError error = responseIq.getPacketError();
            String errorMsg = error == null ? null : error.getMessage();

            outer.callback.error(outer.roomId, outer.memberJids,
                    outer.manager.errorMapper.toChatRoomErrorFromPacket(error), errorMsg);
        }
    }

    /**
     * Created for each inviteMembers request that passes validation. A null callback makes both
     * outcomes no-ops.
     */
    static class InviteMembersIqCallback implements ElvavoIQCallback {
        final MultiUserChatRoomManagerImpl manager;
        final InviteMembersCallback callback;
        final String roomId;
        final String[] memberJids;

        InviteMembersIqCallback(MultiUserChatRoomManagerImpl manager, InviteMembersCallback callback, String roomId, String[] memberJids) {
            this.manager = manager;
            this.callback = callback;
            this.roomId = roomId;
            this.memberJids = memberJids;
        }

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new InviteMembersSuccessTask(this));
        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new InviteMembersErrorTask(this, elvavoIQ));
        }
    }

    /**
     * Main-thread success delivery for a kick, with the room and JID from the request.
     */
    static class KickMemberSuccessTask implements Runnable {
        final KickMemberIqCallback outer;

        KickMemberSuccessTask(KickMemberIqCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.callback.complete(outer.roomId, outer.memberJid);
        }
    }

    /**
     * Same error mapping as the other ErrorTasks: the packet error gives both the
     * M800ChatRoomError and the message, and either may come from null.
     */
    static class KickMemberErrorTask implements Runnable {
        final KickMemberIqCallback outer;
        final ElvavoIQ responseIq;

        KickMemberErrorTask(KickMemberIqCallback outer, ElvavoIQ responseIq) {
            this.outer = outer;
            this.responseIq = responseIq;
        }

        @Override
        public void run() {
            ElvavoPacketError error = responseIq.getPacketError();
            String errorMsg = error == null ? null : error.getMessage();

            outer.callback.error(outer.roomId, outer.memberJid,
                    outer.manager.errorMapper.toChatRoomErrorFromPacket(error), errorMsg);
        }
    }

    /**
     * Holds the kick request's room and JID until the server answers.
     */
    static class KickMemberIqCallback implements ElvavoIQCallback {
        final MultiUserChatRoomManagerImpl manager;
        final KickMemberCallback callback;
        final String roomId;
        final String memberJid;

        KickMemberIqCallback(MultiUserChatRoomManagerImpl manager, KickMemberCallback callback, String roomId, String memberJid) {
            this.manager = manager;
            this.callback = callback;
            this.roomId = roomId;
            this.memberJid = memberJid;
        }

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new KickMemberSuccessTask(this));
        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new KickMemberErrorTask(this, elvavoIQ));
        }
    }

    /**
     * Main-thread success delivery for a demotion, echoing the room and the administrator's JID.
     */
    static class DemoteAdministratorSuccessTask implements Runnable {
        final DemoteAdministratorIqCallback outer;

        DemoteAdministratorSuccessTask(DemoteAdministratorIqCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.callback.complete(outer.roomId, outer.memberJid);
        }
    }

    /**
     * Reports a rejected demotion with the mapped packet error and its message.
     */
    static class DemoteAdministratorErrorTask implements Runnable {
        final DemoteAdministratorIqCallback outer;
        final ElvavoIQ responseIq;

        DemoteAdministratorErrorTask(DemoteAdministratorIqCallback outer, ElvavoIQ responseIq) {
            this.outer = outer;
            this.responseIq = responseIq;
        }

        @Override
        public void run() {
            ElvavoPacketError error = responseIq.getPacketError();
            String errorMsg = error == null ? null : error.getMessage();

            outer.callback.error(outer.roomId, outer.memberJid,
                    outer.manager.errorMapper.toChatRoomErrorFromPacket(error), errorMsg);
        }
    }

    /**
     * Holds the demotion request's room and administrator JID until the server answers to
     * addMember.
     */
    static class DemoteAdministratorIqCallback implements ElvavoIQCallback {
        final MultiUserChatRoomManagerImpl manager;
        final DemoteAdministratorCallback callback;
        final String roomId;
        final String memberJid;

        DemoteAdministratorIqCallback(MultiUserChatRoomManagerImpl manager, DemoteAdministratorCallback callback, String roomId, String memberJid) {
            this.manager = manager;
            this.callback = callback;
            this.roomId = roomId;
            this.memberJid = memberJid;
        }

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new DemoteAdministratorSuccessTask(this));
        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new DemoteAdministratorErrorTask(this, elvavoIQ));
        }
    }

    /**
     * Main-thread success delivery for leaving a room; only the room ID is echoed.
     */
    static class LeaveRoomSuccessTask implements Runnable {
        final LeaveRoomIqCallback outer;

        LeaveRoomSuccessTask(LeaveRoomIqCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.callback.complete(outer.roomId);
        }
    }

    /**
     * Reports a failed leave with the mapped packet error and its message.
     */
    static class LeaveRoomErrorTask implements Runnable {
        final LeaveRoomIqCallback outer;
        final ElvavoIQ responseIq;

        LeaveRoomErrorTask(LeaveRoomIqCallback outer, ElvavoIQ responseIq) {
            this.outer = outer;
            this.responseIq = responseIq;
        }

        @Override
        public void run() {
            ElvavoPacketError error = responseIq.getPacketError();
            String errorMsg = error == null ? null : error.getMessage();

            outer.callback.error(outer.roomId,
                    outer.manager.errorMapper.toChatRoomErrorFromPacket(error), errorMsg);
        }
    }

    /**
     * Holds the room ID for the leaveGroup request. A null callback makes both outcomes no-ops.
     */
    static class LeaveRoomIqCallback implements ElvavoIQCallback {
        final MultiUserChatRoomManagerImpl manager;
        final LeaveRoomCallback callback;
        final String roomId;

        LeaveRoomIqCallback(MultiUserChatRoomManagerImpl manager, LeaveRoomCallback callback, String roomId) {
            this.manager = manager;
            this.callback = callback;
            this.roomId = roomId;
        }

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new LeaveRoomSuccessTask(this));
        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new LeaveRoomErrorTask(this, elvavoIQ));
        }
    }

    /**
     * Main-thread success delivery for a promotion, echoing the room and member JID.
     */
    static class PromoteMemberSuccessTask implements Runnable {
        final PromoteMemberIqCallback outer;

        PromoteMemberSuccessTask(PromoteMemberIqCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.callback.complete(outer.roomId, outer.memberJid);
        }
    }

    /**
     * Reports a failed promotion with the mapped packet error and its message.
     */
    static class PromoteMemberErrorTask implements Runnable {
        final PromoteMemberIqCallback outer;
        final ElvavoIQ responseIq;

        PromoteMemberErrorTask(PromoteMemberIqCallback outer, ElvavoIQ responseIq) {
            this.outer = outer;
            this.responseIq = responseIq;
        }

        @Override
        public void run() {
            ElvavoPacketError error = responseIq.getPacketError();
            String errorMsg = error == null ? null : error.getMessage();

            outer.callback.error(outer.roomId, outer.memberJid,
                    outer.manager.errorMapper.toChatRoomErrorFromPacket(error), errorMsg);
        }
    }

    /**
     * Holds the promotion request's room and JID until the server answers to addAdmin.
     */
    static class PromoteMemberIqCallback implements ElvavoIQCallback {
        final MultiUserChatRoomManagerImpl manager;
        final PromoteMemberCallback callback;
        final String roomId;
        final String memberJid;

        PromoteMemberIqCallback(MultiUserChatRoomManagerImpl manager, PromoteMemberCallback callback, String roomId, String memberJid) {
            this.manager = manager;
            this.callback = callback;
            this.roomId = roomId;
            this.memberJid = memberJid;
        }

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new PromoteMemberSuccessTask(this));
        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new PromoteMemberErrorTask(this, elvavoIQ));
        }
    }

    /**
     * Echoes the requested status, not a value read back from the response.
     */
    static class SetRoomNotificationSuccessTask implements Runnable {
        final SetRoomNotificationIqCallback outer;

        SetRoomNotificationSuccessTask(SetRoomNotificationIqCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.callback.complete(outer.roomId, outer.status);
        }
    }

    /**
     * Reports a failed status change with the mapped packet error and its message.
     */
    static class SetRoomNotificationErrorTask implements Runnable {
        final SetRoomNotificationIqCallback outer;
        final ElvavoIQ responseIq;

        SetRoomNotificationErrorTask(SetRoomNotificationIqCallback outer, ElvavoIQ responseIq) {
            this.outer = outer;
            this.responseIq = responseIq;
        }

        @Override
        public void run() {
            ElvavoPacketError error = responseIq.getPacketError();
            String errorMsg = error == null ? null : error.getMessage();

            outer.callback.error(outer.roomId,
                    outer.manager.errorMapper.toChatRoomErrorFromPacket(error), errorMsg);
        }
    }

    /**
     * Holds the requested status so that both the SDK callback and the status listeners receive it
     * after the server answers.
     */
    static class SetRoomNotificationIqCallback implements ElvavoIQCallback {
        final MultiUserChatRoomManagerImpl manager;
        final SetRoomNotificationStatusCallback callback;
        final String roomId;
        final M800RoomNotificationStatus status;

        SetRoomNotificationIqCallback(MultiUserChatRoomManagerImpl manager, SetRoomNotificationStatusCallback callback, String roomId, M800RoomNotificationStatus status) {
            this.manager = manager;
            this.callback = callback;
            this.roomId = roomId;
            this.status = status;
        }

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            // On success the room notification listeners are told even when there is no SDK
            // callback. A failure only reaches the callback, so listeners never see rejected
            // values.
            if (callback != null) {
                ElvavoServiceExecutor.postToMain(new SetRoomNotificationSuccessTask(this));
            }
            manager.notifyRoomNotificationStatusChanged(roomId, status);
        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new SetRoomNotificationErrorTask(this, elvavoIQ));
        }
    }


    /**
     * Echoes the requested enabled flag, not a value read back from the response.
     */
    static class SetSmartNotificationSuccessTask implements Runnable {
        final SetSmartNotificationIqCallback outer;

        SetSmartNotificationSuccessTask(SetSmartNotificationIqCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.callback.complete(outer.roomId, outer.enabled);
        }
    }

    /**
     * Reports a failed smart notification change with the mapped packet error and its message.
     */
    static class SetSmartNotificationErrorTask implements Runnable {
        final SetSmartNotificationIqCallback outer;
        final ElvavoIQ responseIq;

        SetSmartNotificationErrorTask(SetSmartNotificationIqCallback outer, ElvavoIQ responseIq) {
            this.outer = outer;
            this.responseIq = responseIq;
        }

        @Override
        public void run() {
            ElvavoPacketError error = responseIq.getPacketError();
            String errorMsg = error == null ? null : error.getMessage();

            outer.callback.error(outer.roomId,
                    outer.manager.errorMapper.toChatRoomErrorFromPacket(error), errorMsg);
        }
    }

    /**
     * Holds the requested flag so that both the SDK callback and the smart notification listeners
     * receive it after the server answers.
     */
    static class SetSmartNotificationIqCallback implements ElvavoIQCallback {
        final MultiUserChatRoomManagerImpl manager;
        final SetSmartNotificationCallback callback;
        final String roomId;
        final boolean enabled;

        SetSmartNotificationIqCallback(MultiUserChatRoomManagerImpl manager, SetSmartNotificationCallback callback, String roomId, boolean enabled) {
            this.manager = manager;
            this.callback = callback;
            this.roomId = roomId;
            this.enabled = enabled;
        }

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            // Same as the status callback: listeners are notified on success regardless of the SDK
            // callback, and failures go only to the callback.
            if (callback != null) {
                ElvavoServiceExecutor.postToMain(new SetSmartNotificationSuccessTask(this));
            }
            manager.notifySmartNotificationChanged(roomId, enabled);
        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            if (callback == null) return;
            ElvavoServiceExecutor.postToMain(new SetSmartNotificationErrorTask(this, elvavoIQ));
        }
    }


    @Override
    public void addChatRoomListener(IM800MultiUserChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (lock) {
            globalListeners.add(listener);
        }
    }

    @Override
    public void addChatRoomListener(String roomId, IM800MultiUserChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        } else if (TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("Room ID is empty!");
        }
        synchronized (lock) {
            Set<IM800MultiUserChatRoomListener> listeners = roomListenersById.get(roomId);
            if (listeners == null) {
                listeners = new HashSet<>();
                roomListenersById.put(roomId, listeners);
            }
            listeners.add(listener);
        }
    }

    @Override
    public void removeChatRoomListener(IM800MultiUserChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (lock) {
            for (Set<IM800MultiUserChatRoomListener> sets : roomListenersById.values()) {
                sets.remove(listener);
            }
            globalListeners.remove(listener);
        }
    }

    @Override
    public void clearChatRoomListeners() {
        synchronized (lock) {
            roomListenersById.clear();
            globalListeners.clear();
        }
    }

    @Override
    public void addOnRoomNotificationStatusChangedListener(@NonNull String roomId,
                                                      @NonNull OnRoomNotificationStatusChangedListener listener) {
        // An empty room ID throws IllegalArgumentException before anything is stored.
        if(TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("RoomId is empty!");
        }
        synchronized (lock) {
            Set<OnRoomNotificationStatusChangedListener> listeners = roomNotificationListeners.get(roomId);
            if (listeners == null) {
                listeners = new HashSet<>();
                roomNotificationListeners.put(roomId, listeners);
            }
            listeners.add(listener);
        }
    }

    @Override
    public void removeRoomNotificationStatusChangedListener(OnRoomNotificationStatusChangedListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (lock) {
            for (Set<OnRoomNotificationStatusChangedListener> sets : roomNotificationListeners.values()) {
                sets.remove(listener);
            }
        }
    }

    @Override
    public void removeRoomNotificationStatusChangedListener(@NonNull String roomId,
                                                            OnRoomNotificationStatusChangedListener listener) {
        // An unknown room ID is ignored.
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (lock) {
            Set<OnRoomNotificationStatusChangedListener> listeners = roomNotificationListeners.get(roomId);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void addSmartNotificationStateChangedListener(@NonNull String roomId,
                                                              @NonNull OnSmartNotificationChangedListener listener) {
        // An empty room ID throws IllegalArgumentException before anything is stored.
        if(TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("RoomId is empty!");
        }
        synchronized (lock) {
            Set<OnSmartNotificationChangedListener> listeners = smartNotificationListeners.get(roomId);
            if (listeners == null) {
                listeners = new HashSet<>();
                smartNotificationListeners.put(roomId, listeners);
            }
            listeners.add(listener);
        }
    }

    @Override
    public void removeSmartNotificationStateChangedListener(OnSmartNotificationChangedListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (lock) {
            for (Set<OnSmartNotificationChangedListener> sets : smartNotificationListeners.values()) {
                sets.remove(listener);
            }
        }
    }

    @Override
    public void removeSmartNotificationStateChangedListener(@NonNull String roomId,
                                                                 OnSmartNotificationChangedListener listener) {
        // An unknown room ID is ignored.
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (lock) {
            Set<OnSmartNotificationChangedListener> listeners = smartNotificationListeners.get(roomId);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Copies room listeners first and then global ones into a new list under lock. The caller can
     * then iterate outside the lock while other threads register or remove listeners. A room with
     * no entry still gets the global listeners.
     */
    private List<IM800MultiUserChatRoomListener> getRoomListeners(String roomId) {
        List<IM800MultiUserChatRoomListener> listeners = new ArrayList<>();
        synchronized (lock) {
            Set<IM800MultiUserChatRoomListener> roomListeners = roomListenersById.get(roomId);
            if (roomListeners != null) {
                listeners.addAll(roomListeners);
            }
            listeners.addAll(globalListeners);
        }
        return listeners;
    }

    /**
     * Only listeners of this room; returns an empty list when none are registered.
     */
    private List<OnSmartNotificationChangedListener> getSmartNotificationListeners(String roomId) {
        List<OnSmartNotificationChangedListener> listeners = new ArrayList<>();
        synchronized (lock) {
            Set<OnSmartNotificationChangedListener> smartNotificationChangedListeners = smartNotificationListeners.get(roomId);
            if (smartNotificationChangedListeners != null) {
                listeners.addAll(smartNotificationChangedListeners);
            }
        }
        return listeners;
    }

    /**
     * Only listeners of this room; returns an empty list when none are registered.
     */
    private List<OnRoomNotificationStatusChangedListener> getRoomNotificationListeners(String roomId) {
        List<OnRoomNotificationStatusChangedListener> listeners = new ArrayList<>();
        synchronized (lock) {
            Set<OnRoomNotificationStatusChangedListener> roomNotificationChangedListeners = roomNotificationListeners.get(roomId);
            if (roomNotificationChangedListeners != null) {
                listeners.addAll(roomNotificationChangedListeners);
            }
        }
        return listeners;
    }

    /**
     * The listener snapshot is taken inside the Runnable, when it runs on the main thread. It
     * therefore reflects registrations at delivery time rather than when the IQ completed.
     */
    final void notifyRoomNotificationStatusChanged(final String roomId, final M800RoomNotificationStatus status) {
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (OnRoomNotificationStatusChangedListener listener : getRoomNotificationListeners(roomId)) {
                    listener.onRoomNotificationStatusChanged(roomId, status);
                }
            }
        });
    }

    /**
     * Same delivery timing as notifyRoomNotificationStatusChanged, with the smart notification
     * listeners of the room.
     */
    final void notifySmartNotificationChanged(final String roomId, final boolean enabled) {
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (OnSmartNotificationChangedListener listener : getSmartNotificationListeners(roomId)) {
                    listener.onSmartNotificationChanged(roomId, enabled);
                }
            }
        });
    }


    /**
     * Starts from the NOT_CONNECTED_SERVER code and replaces it with channel.sendIQ's result only
     * when a connection with a channel exists.
     */
    private int sendIq(ElvavoIQ iq, ElvavoIQCallback callback) {
        int result = ElvavoError.NOT_CONNECTED_SERVER.code();
        ElvavoConnection connection = getConnection();
        ElvavoChannel channel = connection == null ? null : connection.getChannel();
        if (channel != null) {
            result = channel.sendIQ(iq, callback);
        }

        return result;
    }

    /**
     * A non-static inner class, created with manager.new, so it uses this manager's errorMapper.
     * It runs on the service executor after ChangeRoomIconTask has decoded the bitmap, and it
     * takes ownership of that bitmap.
     */
    class UploadRoomIconTask implements Runnable {
        private ElvavoMUC room;
        private Bitmap bitmap;
        private ChangeChatRoomIconCallback callback;

        UploadRoomIconTask(ElvavoMUC room, Bitmap bitmap, ChangeChatRoomIconCallback callback) {
            this.room = room;
            this.bitmap = bitmap;
            this.callback = callback;
        }

        @Override
        public void run() {
            M800ChatRoomError e;

            String encodedIconData = ImageHelper.compressToBase64(bitmap, 60000, 0);
            // The bitmap is recycled right after compression, so nothing may use it past this
            // point.
            bitmap.recycle();
            // Encoded length is counted in characters against 60000. A 60000-character string is
            // sent, 60001 characters gives IMAGE_FILE_TOO_LARGE, and a null encoding is
            // INVALID_PARAMETER.
            if (encodedIconData == null) {
                e = M800ChatRoomError.INVALID_PARAMETER;
            } else if (encodedIconData.length() > 60000) {
                e = M800ChatRoomError.IMAGE_FILE_TOO_LARGE;
            } else {
                int r = room.changeGroupImage(encodedIconData);
                e = errorMapper.toChatRoomErrorFromCode(r);
            }

            if (callback != null) {
                final M800ChatRoomError error = e;
                ElvavoServiceExecutor.postToMain(new Runnable() {
                    public void run() {
                        // The ID passed to the callback is read from room.getRoomName() when the
                        // Runnable runs on the main thread.
                        String roomId = room.getRoomName();
                        if (error == M800ChatRoomError.NO_ERROR) {
                            callback.complete(roomId);
                        } else {
                            callback.error(roomId, error, error.getDescription());
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds cached icon files for the given rooms on the service executor. It waits until every
     * distinct ID has finished, then posts the successful and failed IDs to the callback.
     */
    private class BuildIconCacheTask implements Runnable {
        private String[] roomIds;
        private BuildChatRoomIconCacheFileCallback callback;
        private CountDownLatch latch;
        /**
         * Both result queues are concurrent because IconCacheImageCallback adds to them from
         * processBase64ImageData's callbacks, while run reads them after the wait.
         */
        private ConcurrentLinkedQueue<String> successRoomIds;
        private ConcurrentLinkedQueue<String> failedRoomIds;

        private BuildIconCacheTask(String[] roomIds, BuildChatRoomIconCacheFileCallback callback) {
            this.roomIds = roomIds;
            this.callback = callback;
        }

        public void run() {
            List<String> roomIdList = new ArrayList<>();
            successRoomIds = new ConcurrentLinkedQueue<>();
            failedRoomIds = new ConcurrentLinkedQueue<>();

            if (roomIds != null) {
                for (String roomId : roomIds) {
                    // Duplicates are dropped and first-seen order is kept. For example, ["a", "b",
                    // "a"] becomes ["a", "b"] and the latch starts at 2. A null entry is kept
                    // once.
                    if (roomIdList.contains(roomId)) {
                        continue;
                    }
                    roomIdList.add(roomId);
                }
            }

            int count = roomIdList.size();
            // With null or empty input no latch is made, and the callback receives two empty
            // arrays.
            if (count > 0) {
                // One count per distinct ID, counted down by IconCacheImageCallback, or here when
                // the room has nothing to process.
                latch = new CountDownLatch(roomIdList.size());
                for (String roomId : roomIdList) {
                    // An empty ID, or a room without groupImage data, counts down at once and
                    // appears in neither result array.
                    if (!TextUtils.isEmpty(roomId)) {
                        String propertyName = ElvavoChatRoomProperty.groupImage.getPropertyName();
                        String iconData = ManagedObjectFactory.Attribute.getAttribute("room_property", propertyName, roomId);
                        if (!TextUtils.isEmpty(iconData)) {
                            IconCacheImageCallback iconCacheImageCallback = new IconCacheImageCallback(roomId);
                            ImageHelper.processBase64ImageData(iconData, iconCacheImageCallback);
                            continue;
                        }
                    }
                    latch.countDown();
                }

                try {
                    // Blocks this executor thread until every count is down. An interruption is
                    // only logged, and the results gathered so far are still posted.
                    latch.await();
                } catch (InterruptedException e) {
                    Log.e(TAG, "BuildChatRoomIconCacheFileTask Interrupted");
                }
            }

            if (callback != null) {
                ElvavoServiceExecutor.postToMain(new Runnable() {
                    public void run() {
                        // Each array lists IDs in the order their processing finished.
                        callback.onResult(successRoomIds.toArray(new String[successRoomIds.size()]),
                                failedRoomIds.toArray(new String[failedRoomIds.size()]));
                    }
                });
            }
        }

        private class IconCacheImageCallback implements ImageHelper.ProcessCallback {
            private String roomId;

            private IconCacheImageCallback(String roomId) {
                this.roomId = roomId;
            }

            @Override
            public boolean onImageProcessed(boolean success, String processedImageData,
                                            Map meta, boolean forceOverride) {
                // The outcome is recorded before countDown, so run sees it once await returns, by
                // CountDownLatch's memory guarantee.
                if (success) {
                    successRoomIds.add(roomId);
                } else {
                    failedRoomIds.add(roomId);
                }
                latch.countDown();
                // forceOverride is returned unchanged to processBase64ImageData.
                return forceOverride;
            }

            @Override
            public boolean isWeak() {
                return false;
            }
        }
    }
}
