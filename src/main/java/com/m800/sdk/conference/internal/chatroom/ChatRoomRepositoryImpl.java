/*
 * Adapts the multi-user chat room manager and the local database to the conference layer, and
 * turns chat room and setting changes into event bus posts. Queries go straight to the chat room
 * manager, the ManagedObject database or the room_property attribute store. inviteMembers turns
 * the manager's asynchronous callback into a blocking call that throws ConferenceException. Once
 * startObserving registers the two inner listeners, setting changes and room callbacks become
 * ParticipantEventBase, LeaveEvent, ChatRoomEvent, SimpleRequest or MuteEvent posts.
 */
package com.m800.sdk.conference.internal.chatroom;

import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.event.LeaveEvent;
import com.m800.sdk.conference.internal.event.MuteEvent;
import com.m800.sdk.conference.internal.event.ParticipantEventBase;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.events.request.SimpleRequest;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.factory.ConferenceErrorFactory;
import com.m800.sdk.conference.internal.factory.ContextFactory;
import com.elvavo.chat.room.DBChatRoomListener;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.object.IChatRoomListener;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.DBSetting;
import com.elvavo.database.M800Table;
import com.elvavo.database.ElvavoSettingStore;
import com.elvavo.database.ManagedObject;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class ChatRoomRepositoryImpl implements ChatRoomRepository {
    private static final String LOG_TAG = "b";

    private IM800MultiUserChatRoomManager chatRoomManager;
    private M800Table chatTable;
    private ElvavoSettingStore settingStore;
    private EventBus eventBus;
    private DBChatRoomListener roomListener;
    private Logger2 logger;
    private ContextFactory databaseProvider;
    private ConferenceErrorFactory errorFactory;

    /**
     * Built once per repository, so each startObserving call registers these same two listener
     * instances.
     */
    private ManagedSettingListener managedSettingListener = new ManagedSettingListener();
    private ChatRoomEventListener chatRoomEventListener = new ChatRoomEventListener();

    public ChatRoomRepositoryImpl(EventBus eventBus,
                                  IM800MultiUserChatRoomManager chatRoomManager,
                                  M800Table chatTable,
                                  ElvavoSettingStore settingStore,
                                  DBChatRoomListener dbChatRoomListener,
                                  ContextFactory databaseProvider,
                                  ConferenceErrorFactory errorFactory,
                                  Logger2 logger) {
        this.chatRoomManager = chatRoomManager;
        this.chatTable = chatTable;
        this.settingStore = settingStore;
        this.eventBus = eventBus;
        this.roomListener = dbChatRoomListener;
        this.logger = logger;
        this.databaseProvider = databaseProvider;
        this.errorFactory = errorFactory;
    }

    @Override
    public boolean hasChatRoom(String jid) {
        // True only when the chat room manager resolves the jid to a room; the local DBChatRoom
        // table is not consulted.
        return chatRoomManager.getChatRoomById(jid) != null;
    }

    @Override
    public List<IM800MultiUserChatRoom> getChatRooms() {
        return chatRoomManager.getChatRooms();
    }

    @Override
    public DBChatRoom getChatRoom(String conversationId) {
        ManagedObjectContext context = this.databaseProvider.createManagedObjectContext();
        // Looks up DBChatRoom rows by roomId in a fresh context. String.valueOf turns a null id
        // into the text "null", so a null id queries for that text instead of failing.
        List<ManagedObject> list = context.objectsWithSelection(DBChatRoom.TABLE, "roomId=?", new String[]{String.valueOf(conversationId)});

        // Only the first matching row is returned; with no match the result is null.
        if (list.size() > 0) {
            return (DBChatRoom) list.get(0);
        }

        return null;
    }

    @Override
    public List<IM800MultiUserChatRoomParticipant> getParticipants(String conversationId) {
        // Every participant of the room, whatever its role.
        List<IM800MultiUserChatRoomParticipant> participants = new ArrayList<>();
        // The manager's list is copied into a new ArrayList, so callers may change the result
        // without affecting it.
        participants.addAll(chatRoomManager.getParticipants(conversationId));
        return participants;
    }

    @Override
    public int getParticipantCount(String conversationId) {
        // Same total as getParticipants().size().
        return chatRoomManager.getParticipants(conversationId).size();
    }

    @Override
    public boolean isMediaEnabled(String conversationId) {
        // Reads the media attribute written by setMediaEnabled. Boolean.valueOf yields true only
        // for "true" in any letter case; null or any other text, such as an unset attribute, reads
        // as false.
        return Boolean.valueOf(ManagedObjectFactory.Attribute.getAttribute("room_property", "media", conversationId));
    }

    @Override
    public boolean isParticipantActive(String room, String participant) {
        IM800MultiUserChatRoomParticipant roomParticipant = chatRoomManager.findParticipant(participant, room);
        // A participant the manager cannot find in the room counts as inactive.
        if (roomParticipant == null) {
            return false;
        }

        return roomParticipant.isActive();
    }

    @Override
    public void setMediaEnabled(String conferenceId, boolean mediaEnabled) {
        // Stores "true" or "false", the two texts isMediaEnabled parses back.
        ManagedObjectFactory.Attribute.setAttribute("room_property", "media", conferenceId, String.valueOf(mediaEnabled));
    }

    @Override
    public void inviteMembers(String conversationId, String[] jids) throws ConferenceException {
        // One count, so whichever of complete or error runs first releases the waiting thread. The
        // AtomicReference carries the error code from the callback thread to this one.
        // latch.await() has no time limit.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<M800ChatRoomError> error = new AtomicReference<>();

        chatRoomManager.inviteMembers(conversationId, jids, new IM800MultiUserChatRoomManager.InviteMembersCallback() {
            @Override
            public void complete(String roomId, String[] users) {
                latch.countDown();
            }

            @Override
            public void error(String roomId, String[] users, M800ChatRoomError errorCode, String errorMessage) {
                // The error is recorded before the count drops, so the thread leaving await() sees
                // it.
                error.set(errorCode);
                latch.countDown();
            }
        });

        try {
            // An interrupt ends the wait early. It is logged, the interrupt flag is restored and
            // the undefined error is thrown.
            latch.await();
        } catch (InterruptedException e) {
            logger.logException(LOG_TAG, e);
            Thread.currentThread().interrupt();
            throw errorFactory.createError(10, R.string.error_undefined);
        }

        // Null means complete ran, so the call returns normally; otherwise the code is mapped,
        // e.g. NETWORK_NOT_AVAILABLE becomes internal code 30 with the network message.
        if (error.get() != null) {
            throw toConferenceException(error.get());
        }
    }

    @Override
    public void startObserving() {
        // Setting changes on chatTable reach ManagedSettingListener and room callbacks reach
        // ChatRoomEventListener; until this runs, neither posts anything.
        chatTable.addManagedObjectListener(managedSettingListener);
        roomListener.addChatRoomListener(null, chatRoomEventListener);
    }

    // Maps a chat room error to an internal error code and message resource.
    private ConferenceException toConferenceException(M800ChatRoomError errorCode) {
        // Fallback for any error not named below: code 10 with the undefined-error text, the same
        // pair inviteMembers throws on interrupt.
        int internalCode = 10;
        int resourceId = R.string.error_undefined;

        // Several errors share a result: UNAUTHORIZED_USER and FORBIDDEN_REQUEST both give 71,
        // BAD_REQUEST and INVALID_REQUEST both give 70, and MUC_ITEM_NOT_FOUND falls through to
        // ITEM_NOT_FOUND for 2060.
        switch (errorCode) {
            case INVALID_PARAMETER:
                internalCode = 20;
                resourceId = R.string.error_invalid_parameter;
                break;

            case UNAUTHORIZED_USER:
                internalCode = 71;
                resourceId = R.string.error_forbidden_request;
                break;

            case BAD_REQUEST:
                internalCode = 70;
                resourceId = R.string.error_bad_request;
                break;

            case INTERNAL_SERVER_ERROR:
                internalCode = 80;
                resourceId = R.string.error_internal_server_error;
                break;

            case NETWORK_NOT_AVAILABLE:
                internalCode = 30;
                resourceId = R.string.error_network_not_available;
                break;

            case NOT_CONNECTED_SERVER:
                internalCode = 90;
                resourceId = R.string.error_not_connected_server;
                break;

            case SDK_TIMEOUT:
                internalCode = 31;
                resourceId = R.string.error_sdk_timeout;
                break;

            case MUC_ITEM_NOT_FOUND:
            case ITEM_NOT_FOUND:
                internalCode = 2060;
                resourceId = R.string.error_muc_item_not_found;
                break;

            case INVALID_REQUEST:
                internalCode = 70;
                resourceId = R.string.error_bad_request;
                break;

            case FORBIDDEN_REQUEST:
                internalCode = 71;
                resourceId = R.string.error_forbidden_request;
                break;
        }
        return errorFactory.createError(internalCode, resourceId);
    }

    /**
     * Watches changed objects in chatTable and posts a ParticipantEventBase when the setting keyed
     * by settingStore.key() changes to "1".
     */
    private class ManagedSettingListener implements ManagedObjectContext.ManagedObjectListener {
        @Override
        public void onManagedObjectChanged(ManagedObject object) {
            // Every object delivered through chatTable is cast to DBSetting; any other type would
            // throw ClassCastException here.
            DBSetting setting = (DBSetting) object;
            if (setting.getKey().equals(settingStore.key())) {
                // Only the exact text "1" counts as synced; any other value, such as "0", posts
                // nothing.
                boolean isChatRoomSynced = setting.getValue().equals("1");

                if (isChatRoomSynced) {
                    logger.debug(LOG_TAG, "ChatRoom synced:" + isChatRoomSynced);
                    eventBus.post(new ParticipantEventBase());
                }
            }
        }
    }

    /**
     * Of the room callbacks, only onCurrentUserLeft, onChatRoomCreated, onMemberLeft and
     * onCustomAttributeChanged post events; the rest do nothing.
     */
    private class ChatRoomEventListener implements IChatRoomListener {
        @Override
        public void groupImageChanged(String s) {

        }

        @Override
        public void groupNameChanged(String s, String s1) {
        }

        @Override
        public void groupThemeChanged(String s, String s1) {

        }

        @Override
        public void onCurrentUserLeft(String roomId) {
            logger.debug(LOG_TAG, "current user left the room:" + roomId);
            eventBus.post(new LeaveEvent(roomId));
        }

        @Override
        public void onChatRoomCreated(String s, ElvavoChatType elvavoChatType) {
            // Posted for every chat type, because elvavoChatType is not checked.
            com.m800.sdk.conference.internal.event.ChatRoomEvent event = new com.m800.sdk.conference.internal.event.ChatRoomEvent(s);
            eventBus.post(event);
        }

        @Override
        public void onChatRoomRemoved(String s, ElvavoChatType elvavoChatType) {
        }

        @Override
        public void onMemberJoined(String s, ElvavoChatType elvavoChatType, DBChatParticipant dbChatParticipant) {
        }

        @Override
        public void onMemberLeft(String roomId, ElvavoChatType elvavoChatType, DBChatParticipant dbChatParticipant) {
            // The departed member's jid and the room id are posted together as a SimpleRequest.
            String memberJid = dbChatParticipant.getJid();
            logger.debug(LOG_TAG, "member" + dbChatParticipant.getJid() + " left the room:" + roomId);
            SimpleRequest simpleRequest = new SimpleRequest(roomId, memberJid);
            eventBus.post(simpleRequest);
        }

        @Override
        public void onCustomAttributeChanged(String roomId, String key, String value) {
            // Only the media attribute matters here. It is parsed like isMediaEnabled, so "TRUE"
            // gives true and anything but "true" gives false, and the result is posted as a
            // MuteEvent.
            if ("media".equals(key)) {
                boolean mediaEnabled = Boolean.valueOf(value);
                MuteEvent event = new MuteEvent(roomId, mediaEnabled);
                eventBus.post(event);
            }
        }

        @Override
        public void onUnreadCountChanged(String s, ElvavoChatType elvavoChatType, int i) {

        }

        @Override
        public void onLastUpdateTimeChanged(String s, ElvavoChatType elvavoChatType, Date date) {

        }

        @Override
        public void onRoleChanged(String s, DBChatParticipant dbChatParticipant) {

        }
    }
}
