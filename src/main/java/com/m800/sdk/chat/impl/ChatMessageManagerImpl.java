/*
 * Implements the chat message API on top of the local message database, chat room controllers and
 * a shared file transfer manager. Reads run raw SQL or list queries, and each row is wrapped in a
 * typed message object chosen by its content type. Sends, forwards, resends, read marks and
 * receipts go through a ChatRoomController built by ChatRoomFactory with the current connection.
 * Database callbacks become message objects or Bundles of changed fields, and are delivered to
 * copied listener lists on the main thread. Per-message relays in a concurrent map route file
 * transfer events to one app listener per message.
 */
package com.m800.sdk.chat.impl;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.M800MessageLocation;
import com.m800.sdk.common.IM800FileTransferListener;
import com.m800.sdk.setting.IM800UserPreference;
import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.IM800Message.MessageContentType;
import com.elvavo.chat.message.IM800Message.MessageStatus;
import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.message.ElvavoMessage.MessageState;
import com.elvavo.chat.message.ElvavoMessageBuilder;
import com.elvavo.chat.message.MessageViewObserver;
import com.elvavo.chat.outgoing.M800MessageContent;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.ephemeral.M800EphemeralContent;
import com.elvavo.chat.outgoing.exception.M800ForwardMessageException;
import com.elvavo.chat.outgoing.exception.M800ResendMessageException;
import com.elvavo.chat.outgoing.file.M800FileContent;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.MessageTypeExtension;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.object.IMessageViewListener;
import com.elvavo.database.ChatMessageRecord;
import com.elvavo.database.ChatMessageView;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.DBSmsMessage;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.ManagedObjectQuery;
import com.elvavo.database.MediaItem;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.filetransfer.M800MessageFileTransferListener;
import com.elvavo.json.ElvavoJson;
import com.elvavo.utils.ElvavoServiceExecutor;
import com.elvavo.utils.SimpleCrypto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnegative;

import static com.elvavo.database.ChatMessageRecord.CHAT_MESSAGE_TABLE;
import static com.elvavo.database.ChatMessageView.CHAT_MESSAGE_VIEW_TABLE;

/**
 * Implements both the public manager interface and IMessageViewListener, so the constructor can
 * subscribe this instance to database change callbacks from MessageViewObserver.
 */
public class ChatMessageManagerImpl implements IM800ChatMessageManager, IMessageViewListener {

    /**
     * Tag used by every Log call in this class and in its inner relay classes.
     */
    private static final String logTag = "d";

    /**
     * Two separate locks: message listener and chat state listener registrations never block each
     * other, and each lock guards only its own collections.
     */
    private final Object messageListenersLock = new Object();
    private final Object chatStateListenersLock = new Object();

    /**
     * Converts MessageTypeExtension elements to ChatState and room result codes to
     * M800ChatRoomError; it is also handed to every wrapped message object.
     */
    private final ChatObjectMapper chatStateMapper = new ChatObjectMapper();
    /**
     * Used only to load a message by id, so forward and resend can report a not-found error before
     * touching any room.
     */
    private final ElvavoMessageBuilder messageBuilder = new ElvavoMessageBuilder();
    /**
     * Room id to Set of Listener, guarded by messageListenersLock. A room's set is created on its
     * first add and stays in the map, possibly empty, until clearChatMessageListeners.
     */
    private Map roomMessageListeners = new HashMap();
    /**
     * Listeners that receive message events for every room, also guarded by messageListenersLock.
     */
    private Set globalMessageListeners = new HashSet();
    /**
     * Room id to Set of ChatStateListener, guarded by chatStateListenersLock; there is no global
     * chat state set.
     */
    private Map roomChatStateListeners = new HashMap();
    /**
     * Message id to MediaTransferRelay. The concurrent map lets the router read without locking,
     * while creation of entries is done inside synchronized(transferListeners) so one id never
     * gets two relays.
     */
    private Map transferListeners = new ConcurrentHashMap();
    /**
     * Singleton transfer manager; the same instance is passed into every MediaChatMessage built by
     * wrapDbMessage.
     */
    private M800MessageFileManager fileManager = M800MessageFileManager.getInstance();
    /**
     * Both this field and currentRoomId are read and written only under this instance's monitor.
     */
    private ElvavoUserConnection connection;
    private String currentRoomId;

    /**
     * Subscribes at construction time, so database and transfer callbacks can arrive on other
     * threads as soon as the object exists.
     */
    public ChatMessageManagerImpl() {
        MessageViewObserver.getInstance().addListener(this, null);
        fileManager.addFileTransferListener(new TransferEventRouter(), null);
    }

    /**
     * Replays the stored room id into the new connection, so a room chosen through
     * setCurrentChatRoomID before any connection existed is still applied once one arrives.
     */
    public synchronized void setConnection(@Nullable ElvavoUserConnection connection) {
        this.connection = connection;
        if (connection != null) {
            connection.getMessageManager().setCurrentRoomId(currentRoomId);
        }
    }

    /**
     * Synchronized so callback and executor threads see the most recent connection set by
     * setConnection; callers must still handle null.
     */
    private synchronized ElvavoUserConnection getConnection() {
        return connection;
    }

    /**
     * Builds a Bundle only from fields the media item reports as changed, keyed by
     * ChatMessageValue names with string values. For example, if only the thumbnail changed, the
     * result holds a single MediaThumbnailPath entry. Keys that do not match a case are skipped.
     */
    private Bundle buildMediaBundle(MediaItem mediaItem) {
        Set<Map.Entry<String, Object>> set = mediaItem.getReadOnlyChangedValues();
        Bundle elements = new Bundle();
        for (Map.Entry<String, Object> entry : set) {
            switch (entry.getKey()) {
                case "embeddedFile":
                    // The embedded file is parsed from the item's stored JSON, so URL, duration
                    // and size are always sent together. A size of 2048 becomes the string "2048".
                    EmbeddedFile embeddedFile = mediaItem.getEmbeddedFile(ElvavoJson.objectMapperWithNonNull());
                    if (embeddedFile != null) {
                        elements.putString(ChatMessageValue.MediaFileURL.name(), embeddedFile.getUrl());
                        elements.putString(ChatMessageValue.MediaFileDuration.name(), String.valueOf(embeddedFile.getDuration()));
                        elements.putString(ChatMessageValue.MediaFileSize.name(), String.valueOf(embeddedFile.getSize()));
                    } else {
                        // When parsing yields no file, the three keys are still written with null
                        // values, so receivers see them as cleared rather than unchanged.
                        elements.putString(ChatMessageValue.MediaFileURL.name(), null);
                        elements.putString(ChatMessageValue.MediaFileDuration.name(), null);
                        elements.putString(ChatMessageValue.MediaFileSize.name(), null);
                    }
                    break;
                case "thumbnail":
                    elements.putString(ChatMessageValue.MediaThumbnailPath.name(), mediaItem.getThumbnail());
                    break;
                case "ephemeralTtl":
                    // The TTL is read from the item's getter, not from the changed-value entry,
                    // and is sent as a decimal string.
                    elements.putString(ChatMessageValue.EphemeralTTL.name(), String.valueOf(mediaItem.getEphemeralTtl()));
                    break;
                case "fileLocalPath":
                    elements.putString(ChatMessageValue.MediaFileLocalPath.name(), mediaItem.getFileLocalPath());
                    break;
            }
        }
        return elements;
    }

    /**
     * Picks the wrapper class from the row's content type. Ephemeral is tested first, so it gets
     * EphemeralChatMessage whatever isMediaType reports for it; any type not matched falls through
     * to TextChatMessageImpl. A null row returns null, which the single-message getters rely on
     * when no row is found.
     */
    private IM800ChatMessage wrapDbMessage(ChatMessageView chatMessageDB) {
        if (chatMessageDB == null) return null;

        MessageContentType messageContentType = chatMessageDB.getChatMessage().getContentType();
        if (messageContentType == MessageContentType.ephemeral) {
            return new EphemeralChatMessage(chatMessageDB, chatStateMapper);
        } else if (messageContentType.isMediaType()) {
            return new MediaChatMessage(chatMessageDB, chatStateMapper, fileManager);
        } else if (messageContentType == MessageContentType.sms) {
            return new SmsChatMessage(chatMessageDB, chatStateMapper);
        } else if (messageContentType == MessageContentType.call) {
            return new CallMessage(chatMessageDB, chatStateMapper);
        } else {
            return new TextChatMessageImpl(chatMessageDB, chatStateMapper);
        }
    }

    /**
     * Returns a fresh copy of the room's listeners followed by the global ones, taken under the
     * lock so callers can iterate without holding it. Because the result is a list, a listener
     * registered both for the room and globally appears, and is called, twice.
     */
    private List getChatMessageListeners(String roomId) {
        List observers = new ArrayList();
        synchronized (messageListenersLock) {
            Set roomListeners = (Set) roomMessageListeners.get(roomId);
            if (roomListeners != null) {
                observers.addAll(roomListeners);
            }
            observers.addAll(globalMessageListeners);
        }
        return observers;
    }

    @Override
    public void addChatMessageListener(IM800ChatMessageManager.Listener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (messageListenersLock) {
            globalMessageListeners.add(listener);
        }
    }

    @Override
    public void addChatMessageListener(String roomId, IM800ChatMessageManager.Listener observer) {
        if (observer == null) {
            throw new NullPointerException("Listener is null!");
        }
        if (TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("Room ID is empty!");
        }
        synchronized (messageListenersLock) {
            Set roomListeners = (Set) roomMessageListeners.get(roomId);
            if (roomListeners == null) {
                roomListeners = new HashSet();
                roomMessageListeners.put(roomId, roomListeners);
            }
            roomListeners.add(observer);
        }
    }

    @Override
    public void addChatStateListener(@NonNull String roomId, @NonNull IM800ChatMessageManager.ChatStateListener observer) {
        if (TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("Room ID is empty!");
        }
        synchronized (chatStateListenersLock) {
            Set roomChatStateObservers = (Set) roomChatStateListeners.get(roomId);
            if (roomChatStateObservers == null) {
                roomChatStateObservers = new HashSet();
                roomChatStateListeners.put(roomId, roomChatStateObservers);
            }
            roomChatStateObservers.add(observer);
        }
    }

    @Override
    public void clearChatMessageListeners() {
        synchronized (messageListenersLock) {
            roomMessageListeners.clear();
            globalMessageListeners.clear();
        }
    }

    @Override
    public void clearChatStateListeners() {
        synchronized (chatStateListenersLock) {
            roomChatStateListeners.clear();
        }
    }

    /**
     * Keeps the query's row order and produces one wrapper per row, so list position matches the
     * ordering chosen by the query.
     */
    private List wrapMessages(List<ChatMessageView> messages) {
        List ret = new ArrayList(messages.size());
        for (ChatMessageView m : messages) {
            ret.add(wrapDbMessage(m));
        }
        return ret;
    }

    @Override
    public void deleteAllMessagesInRoom(@NonNull String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        ManagedObjectFactory.ChatMessageQuery.deleteAllMessagesInRoom(roomId);
        notifyAllMessagesRemoved(roomId);
    }

    @Override
    public M800ChatRoomError forwardChatMessage(String messageId, String toExistingRoomID) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(toExistingRoomID)) {
            throw new IllegalArgumentException("Null parameter!");
        }
        ElvavoMessage m = messageBuilder.loadMessage(messageId);
        if (m == null) return M800ChatRoomError.FORWARD_MESSAGE_NOT_FOUND;
        // A new ManagedObjectContext is made per call, so the room is loaded in its own database
        // context.
        ChatRoomController room = ChatRoomFactory.getChatRoom(toExistingRoomID, new ManagedObjectContext(), getConnection());
        if (room == null) return M800ChatRoomError.FORWARD_CHAT_ROOM_NOT_FOUND;
        // Since && binds tighter than ||, system team rooms are always refused and SMS rooms only
        // for media. A text message forwarded to an SMS room passes; an image to the same room
        // returns FORWARD_INVALID_ROOM.
        if (room.getChatType() == ElvavoChatType.SYSTEM_TEAM ||
                room.getChatType() == ElvavoChatType.SMS && m.getContentType().isMediaType()) {
            return M800ChatRoomError.FORWARD_INVALID_ROOM;
        }
        try {
            room.forwardMessage(messageId);
        } catch (M800ForwardMessageException e) {
            return M800ChatRoomError.FORWARD_INVALID_MESSAGE;
        }
        return M800ChatRoomError.NO_ERROR;
    }

    @Override
    public IM800ChatMessage getChatMessage(@NonNull String messageID) {
        if (TextUtils.isEmpty(messageID)) {
            throw new IllegalArgumentException("messageID is null or empty!");
        }
        ChatMessageView chatMessageDB = null;
        Cursor c = ManagedObjectQuery.rawQuery(
                "SELECT * FROM " + CHAT_MESSAGE_VIEW_TABLE.name() + " WHERE messageId=? AND (removed IS NULL OR removed=?)",
                new String[]{messageID, "0"});
        // The cursor is closed only after a row is read; a null or already closed cursor leaves
        // chatMessageDB null, so null is returned.
        if (c != null && !c.isClosed()) {
            if (c.moveToFirst()) {
                chatMessageDB = ChatMessageView.fromCursor2(c);
            }
            c.close();
        }
        return wrapDbMessage(chatMessageDB);
    }

    @Override
    public List<IM800ChatMessage> getChatMessages(@NonNull String roomID, @Nonnegative int limit, boolean newestFirst) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        if (limit < 0) {
            throw new IllegalArgumentException("limit cannot be negative!");
        }
        return wrapMessages(ManagedObjectFactory.ChatMessageListQuery.listMessagesLatest(roomID, limit, newestFirst, null));
    }

    @Override
    public List<IM800ChatMessage> getChatMessages(@NonNull String roomID, @Nonnegative int limit, @NonNull Date date, boolean newestFirst) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        if (limit < 0) {
            throw new IllegalArgumentException("limit cannot be negative!");
        }
        return wrapMessages(ManagedObjectFactory.ChatMessageListQuery.listMessagesByDate(roomID, limit, date, newestFirst, null));
    }

    @Override
    public void getChatMessages(@Nullable String roomID,
                                @Nonnegative int limit,
                                @NonNull MessageRetrievalType messageRetrievalType,
                                final boolean newestFirst,
                                @NonNull final RetrieveMessageCallback callback) {
        if (limit < 0) {
            throw new IllegalArgumentException("limit cannot be negative!");
        }
        MessageContentType[] contentTypes = null;
        if (messageRetrievalType == MessageRetrievalType.Chat)
            contentTypes = MessageContentType.getChatTypes();

        else if (messageRetrievalType == MessageRetrievalType.Call)
            contentTypes = MessageContentType.getCallTypes();
        // else contentTypes remains null to retrieve all messages without filter

        final String finalRoomID = roomID;
        // Copies into final locals because the anonymous Runnable can capture only final
        // variables.
        final int finalLimit = limit;
        final IM800Message.MessageContentType[] finalContentTypes = contentTypes;

        ElvavoServiceExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The database query and wrapping both run on the executor thread, off the main
                // thread.
                final List<IM800ChatMessage> messages = wrapMessages(ManagedObjectFactory.ChatMessageListQuery.listMessagesLatest(finalRoomID, finalLimit, newestFirst, finalContentTypes));

                ElvavoServiceExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {

                        callback.onMessageRetrieved(messages, null);
                    }
                });
            }
        });
    }

    @Override
    public List<IM800ChatMessage> getChatMessages(@NonNull String roomID, @Nonnegative int limit, @NonNull String referenceMessageId, boolean newestFirst) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        if (limit < 0) {
            throw new IllegalArgumentException("limit cannot be negative!");
        }
        if (TextUtils.isEmpty(referenceMessageId)) {
            throw new IllegalArgumentException("messageID is null or empty!");
        }
        return wrapMessages(ManagedObjectFactory.ChatMessageListQuery.listMessagesAroundMessage(roomID, limit, referenceMessageId, newestFirst, null));
    }

    @Override
    public int getChatMessagesCount(@NonNull String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        Cursor c = ManagedObjectQuery.rawQuery(
                "SELECT COUNT(*) FROM " + CHAT_MESSAGE_TABLE.name() + " WHERE roomId=? AND (removed IS NULL OR removed=?)",
                new String[]{roomID, "0"});
        int count = 0;
        if (c != null && !c.isClosed()) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * Fetched from the SDK singleton on each call, so a change to the displayed-receipt preference
     * takes effect on the next send.
     */
    private IM800UserPreference getUserPreference2() {
        return M800SDK.getInstance().getUserPreference();
    }

    @Override
    public IM800ChatMessageManager.ChatState getChatState(@NonNull String roomId, @NonNull String senderId) {
        MessageTypeExtension element = MessageViewObserver.getInstance().getElement(roomId, senderId);
        if (element != null) {
            return chatStateMapper.getChatState(element);
        }
        return null;
    }

    @Override
    public byte[] getEphemeralImageBitmapArray(@NonNull String messageID) {
        if (TextUtils.isEmpty(messageID)) {
            throw new IllegalArgumentException("messageID is null or empty!");
        }
        ManagedObjectContext dbContext = new ManagedObjectContext();
        // A null record ends the lookup with a logged error instead of an exception.
        ChatMessageRecord message = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(messageID, false, dbContext);
        if (message == null) {
            Log.e(logTag, "Chat message not found!");
            return null;
        }
        MessageContentType contentType = message.getContentType();
        if (contentType != MessageContentType.ephemeral) {
            Log.e(logTag, "Chat message is not epehemeral!");
            return null;
        }
        MediaItem mediaItem = ManagedObjectFactory.MediaItemQuery.findMediaItem(messageID, dbContext);
        if (mediaItem == null) {
            Log.e(logTag, "Media item not found!");
            return null;
        }
        EmbeddedData embeddedData = mediaItem.getEmbeddedData(ElvavoJson.objectMapperWithNonNull());
        if (embeddedData == null || embeddedData.getData() == null) {
            Log.e(logTag, "Media item data not found!");
            return null;
        }
        String ephemeralImageBase64 = SimpleCrypto.decrypt(embeddedData.getData());
        if (ephemeralImageBase64 == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught
            // below and turned into a null result.
            return Base64.decode(ephemeralImageBase64, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(logTag, "Failed to decode ephemeral data", e);
            return null;
        }
    }

    @Override
    public IM800ChatMessage getLastChatMessage(@NonNull String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        ChatMessageView chatMessageDB = null;
        Cursor c = ManagedObjectQuery.rawQuery(
                "SELECT * FROM " + CHAT_MESSAGE_VIEW_TABLE.name() + " WHERE roomId=? AND (removed IS NULL OR removed=?) ORDER BY date DESC, _id DESC LIMIT 1",
                new String[]{roomID, "0"});
        if (c != null && !c.isClosed()) {
            if (c.moveToFirst()) {
                chatMessageDB = ChatMessageView.fromCursor2(c);
            }
            c.close();
        }
        return wrapDbMessage(chatMessageDB);
    }

    @Override
    public IM800ChatMessage getLastNonSystemChatMessage(@NonNull String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        ChatMessageView chatMessageDB = null;
        Cursor c = ManagedObjectQuery.rawQuery(
                "SELECT * FROM " + CHAT_MESSAGE_VIEW_TABLE.name() + " WHERE roomId=? AND (removed IS NULL OR removed=?) AND type NOT IN " + IM800Message.MessageContentType.getControlMessageSelectionString() + " ORDER BY date DESC, _id DESC LIMIT 1",
                new String[]{roomID, "0"});
        if (c != null && !c.isClosed()) {
            if (c.moveToFirst()) {
                chatMessageDB = ChatMessageView.fromCursor2(c);
            }
            c.close();
        }
        return wrapDbMessage(chatMessageDB);
    }

    /**
     * Copies only the room-specific chat state listeners under their lock; unlike message
     * listeners there is no global group to append.
     */
    private List getChatStateListeners(String roomId) {
        List observers = new ArrayList();
        synchronized (chatStateListenersLock) {
            Set roomChatStateObservers = (Set) roomChatStateListeners.get(roomId);
            if (roomChatStateObservers != null) {
                observers.addAll(roomChatStateObservers);
            }
        }
        return observers;
    }

    @Override
    public Map<String, IM800ChatMessageManager.ChatState> getParticipantsChatStateMap(String roomID) {
        Map<String, MessageTypeExtension> result = MessageViewObserver.getInstance().getElements(roomID);
        ArrayMap<String, IM800ChatMessageManager.ChatState> chatStateArrayMap = new ArrayMap<String, IM800ChatMessageManager.ChatState>();

        for (String key : result.keySet()) {
            MessageTypeExtension extension = result.get(key);
            chatStateArrayMap.put(key, chatStateMapper.getChatState(extension));
        }
        return chatStateArrayMap;
    }

    @Override
    @Deprecated
    public int getUnreadChatMessagesCount(@NonNull String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        ManagedObjectContext dbContext = new ManagedObjectContext();
        DBChatRoom room = ManagedObjectFactory.ChatRoomQuery.findOrCreateChatRoom(roomID, false, dbContext);
        if (room == null) {
            throw new IllegalArgumentException("Invalid roomID!");
        }
        return room.getUnreadCount();
    }

    @Override
    public int getUnreadChatMessagesCount() {
        Cursor c = ManagedObjectQuery.rawQuery(
                "SELECT COUNT(*) FROM " + CHAT_MESSAGE_TABLE.name() + " WHERE (removed IS NULL OR removed=?) AND status=?",
                new String[]{"0", MessageStatus.INCOMING_UNREAD.name()});
        int count = 0;
        if (c != null && !c.isClosed()) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    @Override
    public int getUnreadChatRoomsCount() {
        Cursor c = ManagedObjectQuery.rawQuery(
                "SELECT COUNT (DISTINCT roomId) FROM " + CHAT_MESSAGE_TABLE.name() + " WHERE (removed IS NULL OR removed=?) AND status=?",
                new String[]{"0", MessageStatus.INCOMING_UNREAD.name()});
        int roomCount = 0;
        if (c != null && !c.isClosed()) {
            if (c.moveToFirst()) {
                roomCount = c.getInt(0);
            }
            c.close();
        }
        return roomCount;
    }

    /**
     * Does nothing unless displayed receipts are enabled in user preferences. A null reference id
     * falls back to the room's locally stored last read message id, which is how
     * markAllChatMessagesAsRead gets a target.
     */
    private void sendDisplayedReceipt(String referenceMessageId, String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        IM800UserPreference userPreference = getUserPreference2();
        if (userPreference.isDisplayedReceiptEnabled()) {
            ChatRoomController room = ChatRoomFactory.getChatRoom(roomID, new ManagedObjectContext(), getConnection());
            // A missing room is logged and skipped, so callers still get their database result.
            if (room == null) {
                Log.e(logTag, "Failed to send displayed receipt, cannot find room! id = " + roomID);
            } else {
                if (referenceMessageId == null) referenceMessageId = room.getDbRoom().getLastReadMessageIdLocal();
                room.sendDisplayedReceipt(referenceMessageId);
            }
        }
    }

    @Override
    public int markAllChatMessagesAsRead(@NonNull String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }
        int result = ManagedObjectFactory.ChatMessageQuery.markRoomRead(roomID);
        sendDisplayedReceipt(null, roomID);
        return result;
    }

    @Override
    public int markChatMessageAsRead(@NonNull String messageID) {
        if (TextUtils.isEmpty(messageID)) {
            throw new IllegalArgumentException("messageID is null or empty!");
        }
        ManagedObjectContext dbContext = new ManagedObjectContext();
        ChatMessageRecord msg = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(messageID, false, dbContext);
        if (msg == null) {
            return 0;
        }
        int result = ManagedObjectFactory.ChatMessageQuery.markMessageReadInRoom(messageID, msg.getRoomId());
        sendDisplayedReceipt(messageID, msg.getRoomId());
        return result;
    }

    @Override
    public void onChatMessageEvent(String roomId, String senderId, MessageTypeExtension element) {
        Log.d(logTag, "ChatStateChanged");

        List observers = getChatStateListeners(roomId);
        if (observers.isEmpty())
            return;

        final IM800ChatMessageManager.ChatState chatState = chatStateMapper.getChatState(element);

        Log.d(logTag, String.format("ChatStateChanged: roomId=%s, sender=%s, chatState=%s ", roomId, senderId, element));

        final String f_roomID = roomId;
        final String f_senderId = senderId;

        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (final IM800ChatMessageManager.ChatStateListener listener : (List<IM800ChatMessageManager.ChatStateListener>) getChatStateListeners(f_roomID)) {
                    listener.onChatStateChanged(f_roomID, f_senderId, chatState);
                }
            }
        });

    }

    @Override
    public void onSmsMessageEvent(final MediaItem mediaItem, final DBSmsMessage smsMessage) {

        String messageId = null;
        String roomID = null;
        final Bundle elements;

        if (mediaItem != null) {
            messageId = mediaItem.getMessageId();
            roomID = mediaItem.getRoomId();
            elements = buildMediaBundle(mediaItem);
        } else if (smsMessage != null) {
            messageId = smsMessage.getMessageId();
            roomID = smsMessage.getRoomId();
            elements = buildSmsBundle(smsMessage);
        } else {
            elements = null;
        }

        if (TextUtils.isEmpty(roomID)) {
            return;
        }

        // Room listeners plus global listeners receive a data-changed event carrying only the
        // changed fields.
        final List<Listener> observers = getChatMessageListeners(roomID);
        if (observers.isEmpty()) {
            return;
        }

        final String finalMessageId = messageId;
        final String finalRoomID = roomID;

        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (final Listener observer : (List<Listener>) getChatMessageListeners(finalRoomID)) {
                    observer.onChatMessageDataChanged(finalMessageId, elements);
                }
            }
        });
    }

    @Override
    public void onMessageEvent(final ChatMessageRecord message, final IMessageViewListener.MessageEvent event) {
        if (message.isRemoved()) return;

        if (getChatMessageListeners(message.getRoomId()).isEmpty())
            return;

        boolean isBeforeServerTime;

        long date = message.getDate();
        ElvavoConnection conn = getConnection();

        // With no connection the comparison is against 0, so any non-negative date gives false. A
        // message dated 1000 against server time 2000 gives true.
        isBeforeServerTime = date < (conn == null ? 0 : conn.getServerTime());

        final String roomID = message.getRoomId();

        // IF displayed receipt is enabled, send displayed message.
        if (message.getStatus() == MessageStatus.INCOMING_READ && !message.getContentType().isControlMessage()) {
            ChatRoomController room = ChatRoomFactory.getChatRoom(roomID, new ManagedObjectContext(), getConnection());
            if (room == null) {
                Log.e(logTag, "Failed to send displayed receipt, cannot find room! id = " + roomID);
            } else {
                if (getUserPreference2().isDisplayedReceiptEnabled()) {
                    room.sendDisplayedReceipt(message.getMessageId());
                }
            }
        }

        // A changed messageId means the record was just created, so listeners get a full message
        // object; otherwise they get a Bundle of the changed fields only.
        if (message.isValueChanged("messageId")) {
            // New message
            Log.d(logTag, "<onIncomingMessage> new message");
            // Built on the callback thread before posting, so the database reads inside
            // createChatMessage happen off the main thread.
            final IM800ChatMessage m = createChatMessage(message);

            final boolean f_isBeforeServerTime = isBeforeServerTime;

            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (final IM800ChatMessageManager.Listener listener : (List<IM800ChatMessageManager.Listener>) getChatMessageListeners(roomID)) {
                        listener.onNewIncomingChatMessage(m, f_isBeforeServerTime);
                    }
                }
            });
        } else {
            // Update message
            final String messageId = message.getMessageId();

            // The Bundle is built before posting, while the record's changed values still describe
            // this event.
            final Bundle elements = buildMessageBundle(message);

            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (final IM800ChatMessageManager.Listener listener : (List<IM800ChatMessageManager.Listener>) getChatMessageListeners(roomID)) {
                        listener.onChatMessageDataChanged(messageId, elements);
                    }
                }
            });
        }
    }

    /**
     * Builds a view object around the record, attaching the media item for media types and the
     * call item for calls, then wraps it and copies the sender and recipient ids. The cast
     * requires every class chosen by wrapDbMessage to extend ChatMessageBase.
     */
    private IM800ChatMessage createChatMessage(ChatMessageRecord msg) {
        ChatMessageView dbMessage = new ChatMessageView();
        dbMessage.setChatMessage(msg);
        ManagedObjectContext dbContext = new ManagedObjectContext();

        if (msg.getContentType().isMediaType()) {
            MediaItem dbMediaItem = ManagedObjectFactory.MediaItemQuery.findMediaItem(msg.getMessageId(), dbContext);
            dbMessage.setMediaItem(dbMediaItem);
        } else if (msg.getContentType() == MessageContentType.call) {
            dbMessage.setCallMessage(ManagedObjectFactory.CallItemQuery.findOrCreateCallItem(msg.getMessageId(), false, dbContext));
        }

        ChatMessageBase chatMessage = (ChatMessageBase) wrapDbMessage(dbMessage);
        chatMessage.setSenderJID(msg.getSenderId());
        chatMessage.setRecipientJID(msg.getRecipientId());
        return chatMessage;
    }


    /**
     * Maps changed status, date and recipientRead values to strings. Changed senderID or
     * recipientID values hold participant row ids, resolved to JIDs: a senderID of 42 loads
     * participant row 42 and stores its jid under SenderJID.
     */
    private Bundle buildMessageBundle(ChatMessageRecord message) {
        Set<Map.Entry<String, Object>> set = message.getReadOnlyChangedValues();
        Bundle elements = new Bundle();
        for (Map.Entry<String, Object> entry : set) {
            switch (entry.getKey()) {
                case "status":
                    elements.putString(ChatMessageValue.Status.name(), entry.getValue().toString());
                    break;
                case "date":
                    elements.putString(ChatMessageValue.Date.name(), entry.getValue().toString());
                    break;
                case "recipientRead":
                    elements.putString(ChatMessageValue.IsDisplayed.name(), entry.getValue().toString());
                    break;
                case "senderID":
                    try {
                        // A value that cannot be parsed, a negative id or a missing participant
                        // all leave the key out of the Bundle; the catch-all swallows any
                        // exception from the lookup.
                        long participantId = Long.valueOf(entry.getValue().toString());
                        if (participantId >= 0) {
                            DBChatParticipant participant = (DBChatParticipant) new ManagedObjectContext().objectWithID(DBChatParticipant.TABLE, participantId);
                            if (participant != null) {
                                elements.putString(ChatMessageValue.SenderJID.name(), participant.getJid());
                            }
                        }
                    } catch (Exception e) /* Catch all exception here */ {
                    }
                    break;
                case "recipientID":
                    try {
                        long participantId = Long.valueOf(entry.getValue().toString());
                        if (participantId >= 0) {
                            DBChatParticipant participant = (DBChatParticipant) new ManagedObjectContext().objectWithID(DBChatParticipant.TABLE, participantId);
                            if (participant != null) {
                                elements.putString(ChatMessageValue.RecipientJID.name(), participant.getJid());
                            }
                        }
                    } catch (Exception e) /* Catch all exception here */ {
                    }
                    break;
            }
        }
        return elements;
    }

    /**
     * Detects which SMS fields changed from the entry keys, but takes their values from the
     * record's getters; the error code is taken from the mErrorCode field of getSmsError.
     */
    private Bundle buildSmsBundle(DBSmsMessage smsMessage) {
        Set<Map.Entry<String, Object>> set = smsMessage.getReadOnlyChangedValues();
        Bundle elements = new Bundle();
        for (Map.Entry<String, Object> entry : set) {
            switch (entry.getKey()) {
                case "smsCost":
                    elements.putString(ChatMessageValue.SMSCost.name(), String.valueOf(smsMessage.getSmsCost()));
                    break;
                case "smsCount":
                    elements.putString(ChatMessageValue.SMSCount.name(), String.valueOf(smsMessage.getSmsCount()));
                    break;
                case "smsSuccessCount":
                    elements.putString(ChatMessageValue.SMSSentCount.name(), String.valueOf(smsMessage.getSmsSuccessCount()));
                    break;
                case "smsErrorCode":
                    elements.putString(ChatMessageValue.SMSErrorCode.name(), String.valueOf(smsMessage.getSmsError().mErrorCode));
                    break;
            }
        }
        return elements;
    }

    @Override
    public void removeAllNonSystemChatMessages(@NonNull String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID is null or empty!");
        }

        ManagedObjectFactory.ChatMessageQuery.deleteNonControlMessagesInRoom(roomID);
    }

    @Override
    public void removeChatMessageListener(IM800ChatMessageManager.Listener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (messageListenersLock) {
            Collection<Set> collection = roomMessageListeners.values();
            for (Set roomListeners : collection) {
                roomListeners.remove(listener);
            }
            globalMessageListeners.remove(listener);
        }
    }

    @Override
    public void removeChatStateListener(@NonNull IM800ChatMessageManager.ChatStateListener listener) {
        synchronized (chatStateListenersLock) {
            Collection<Set> collection = roomChatStateListeners.values();
            for (Set roomStateListeners : collection) {
                roomStateListeners.remove(listener);
            }
        }
    }

    @Override
    public boolean removeEphemeralMessageImage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            throw new IllegalArgumentException("messageID is null or empty!");
        }
        ManagedObjectContext dbContext = new ManagedObjectContext();
        ChatMessageRecord message = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(messageId, false, dbContext);
        if (message == null || message.getContentType() != MessageContentType.ephemeral) {
            return false;
        }
        MediaItem mediaItem = ManagedObjectFactory.MediaItemQuery.findMediaItem(messageId, dbContext);
        if (mediaItem == null) {
            return false;
        }
        mediaItem.setEmbeddedData(null, ElvavoJson.objectMapperWithNonNull());
        return dbContext.saveContext();
    }

    @Override
    public int removeMessage(@NonNull String messageID) {
        if (TextUtils.isEmpty(messageID)) {
            throw new IllegalArgumentException("messageID is null or empty!");
        }
        int count = ManagedObjectFactory.ChatMessageQuery.deleteMessage(messageID);
        notifyMessagesRemoved(new String[]{messageID});
        return count;
    }

    @Override
    public int removeMessages(@NonNull String[] messageIDs) {
        if (messageIDs == null || messageIDs.length == 0 || TextUtils.isEmpty(messageIDs[0])) {
            throw new IllegalArgumentException("messageID is null or empty!");
        }
        int count = ManagedObjectFactory.ChatMessageQuery.deleteMessages(messageIDs);
        notifyMessagesRemoved(messageIDs);
        return count;
    }

    @Override
    public int removeMessages(@Nullable String roomId, @Nullable IM800ChatMessageManager.MessageRetrievalType messageRetrievalType) {
        String whereClause = null;
        String[] selectionArgs = null;
        if (messageRetrievalType != null) {
            switch (messageRetrievalType) {
                case Chat:
                    selectionArgs = new String[]{IM800Message.MessageContentType.call.name()};
                    whereClause = "type!=?";
                    break;
                case Call:
                    selectionArgs = new String[]{IM800Message.MessageContentType.call.name()};
                    whereClause = "type=?";
                    break;
            }
        }
        int result = ManagedObjectFactory.ChatMessageQuery.deleteMessagesInRooms(roomId, whereClause, selectionArgs);
        notifyAllMessagesRemoved(roomId);
        return result;
    }

    @Override
    public M800ChatRoomError resendChatMessage(@NonNull String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            throw new IllegalArgumentException("Message id cannot be empty!");
        }
        ElvavoMessage m = messageBuilder.loadMessage(messageId);
        if (m == null) return M800ChatRoomError.RESEND_MESSAGE_NOT_FOUND;
        ChatRoomController room = ChatRoomFactory.getChatRoom(m.getRoomId(), new ManagedObjectContext(), getConnection());
        if (room == null) return M800ChatRoomError.RESEND_MESSAGE_NOT_FOUND;
        try {
            room.resendMessage(messageId);
        } catch (M800ResendMessageException e) {
            return M800ChatRoomError.RESEND_INVALID_MESSAGE;
        }
        return M800ChatRoomError.NO_ERROR;
    }

    @Override
    public void resendDisplayedReceipts() {
        ManagedObjectContext context = new ManagedObjectContext();
        // Get all rooms which have not sent their displayed receipt
        List<DBChatRoom> rooms = context.objectsWithSelection(DBChatRoom.TABLE,
                "readonly=? AND type!=? AND type!=? AND type!=? AND lastReadMsgIdLocal IS NOT NULL AND (lastReadMsgIdServer IS NULL OR lastReadMsgIdLocal!=lastReadMsgIdServer)",
                new String[]{
                        "0", // Not read-only
                        String.valueOf(ElvavoChatType.SYSTEM_TEAM.ordinal()), // Not system room
                        String.valueOf(ElvavoChatType.SMS.ordinal()), // Not SMS room
                        String.valueOf(ElvavoChatType.BROADCAST_INVISIBLE.ordinal()), // Not BROADCAST_INVISIBLE room
                });
        if (rooms.isEmpty()) {
            Log.i(logTag, "No need to resend displayed receipt.");
        } else {
            for (DBChatRoom room : rooms) {
                ChatRoomController controller = ChatRoomFactory.fromDBChatRoom(room, getConnection());
                controller.sendDisplayedReceipt(room.getLastReadMessageIdLocal());
            }
        }
    }

    @Override
    public M800ChatRoomError sendAudio(@NonNull String roomID, @NonNull M800Source source, @Nullable M800MessageLocation location) {
        return sendFile(roomID, source, null, location);
    }

    @Override
    public M800ChatRoomError sendChatState(@NonNull String roomID, IM800ChatMessageManager.ChatState chatState) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID cannot be null or empty!");
        }
        if (chatState == null) {
            throw new IllegalArgumentException("chatState is null!");
        }
        ChatRoomController room = ChatRoomFactory.getChatRoom(roomID, new ManagedObjectContext(), getConnection());
        if (room != null) {
            int ret;
            if (chatState == IM800ChatMessageManager.ChatState.Composing) {
                ret = room.sendChatState(MessageState.COMPOSING);
            } else {
                ret = room.sendChatState(MessageState.ACTIVE);
            }
            return chatStateMapper.toChatRoomErrorFromCode(ret);
        } else {
            return M800ChatRoomError.INVALID_PARAMETER;
        }
    }

    @Override
    public M800ChatRoomError sendEphemeral(@NonNull String roomID, @NonNull M800Source source, @Nonnegative int ttl, @Nullable M800MessageLocation location) {
        M800EphemeralContent ephemeralContent = new M800EphemeralContent.Builder().setImageSource(source).setTTL(ttl).build();

        return sendMessage(roomID, ephemeralContent);
    }

    @Override
    public M800ChatRoomError sendFile(@NonNull String roomID, @NonNull M800Source source, @Nullable M800Source previewSource,
                                      @Nullable M800MessageLocation location) {
        // The cast restores the file builder type after the chained setters, so build() returns
        // M800FileContent.
        M800FileContent fileContent = ((M800FileContent.Builder) new M800FileContent.Builder().
                setFileSource(source).
                setPreviewImageSource(previewSource).
                setLocation(location)).build();

        return sendMessage(roomID, fileContent);
    }

    @Override
    public M800ChatRoomError sendImage(@NonNull String roomID, @NonNull M800Source source, @Nullable M800MessageLocation location) {
        return sendFile(roomID, source, null, location);
    }

    @Override
    public M800ChatRoomError sendMapLocationMessage(@NonNull String roomID, M800MessageLocation location) {
        if (location == null) {
            throw new IllegalArgumentException("location cannot be null or empty!");
        }
        M800MessageContent mock = new M800MessageContent.Builder().setLocation(location).build();

        return sendMessage(roomID, mock);
    }

    @Override
    public M800ChatRoomError sendMessage(@NonNull String roomID, @NonNull M800MessageContent content) {
        if (TextUtils.isEmpty(roomID)) {
            throw new IllegalArgumentException("roomID cannot be null or empty!");
        }
        if (content == null) {
            throw new IllegalArgumentException("content is null!");
        }

        ChatRoomController room = ChatRoomFactory.getChatRoom(roomID, new ManagedObjectContext(), getConnection());
        if (room != null) {
            room.sendContent(content);
            return M800ChatRoomError.NO_ERROR;
        } else {
            return M800ChatRoomError.INVALID_PARAMETER;
        }
    }

    @Override
    public M800ChatRoomError sendTextMessage(@NonNull String roomID, @NonNull String message, M800MessageLocation location) {
        M800MessageContent mock = new M800MessageContent.Builder().setText(message).setLocation(location).build();
        return sendMessage(roomID, mock);
    }

    @Override
    public M800ChatRoomError sendVideo(@NonNull String roomID, @NonNull M800Source source, @Nullable M800Source previewSource,
                                       @Nullable M800MessageLocation location) {
        return sendFile(roomID, source, previewSource, location);
    }

    @Override
    public synchronized void setCurrentChatRoomID(@Nullable String roomID) {
        currentRoomId = roomID;
        ElvavoConnection connection = getConnection();
        if (connection != null) {
            connection.getMessageManager().setCurrentRoomId(roomID);
        }
    }

    @Override
    public boolean setEphemeralMessageTTL(@NonNull String messageID, @Nonnegative int seconds) {
        if (TextUtils.isEmpty(messageID)) {
            throw new IllegalArgumentException("messageID is null or empty!");
        }
        if (seconds < 0) {
            throw new IllegalArgumentException("TTL cannot be negative!");
        }
        ManagedObjectContext dbContext = new ManagedObjectContext();
        ChatMessageRecord message = ManagedObjectFactory.ChatMessageQuery.findOrCreateChatMessage(messageID, false, dbContext);
        if (message == null || message.getContentType() != MessageContentType.ephemeral) {
            return false;
        }
        MediaItem mediaItem = ManagedObjectFactory.MediaItemQuery.findMediaItem(messageID, dbContext);
        if (mediaItem == null) {
            return false;
        }
        mediaItem.setEphemeralTtl(seconds);
        return dbContext.saveContext();
    }

    @Override
    public boolean setMediaFileTransferListener(@NonNull IM800ChatMessage chatMessage,
                                                @Nullable IM800FileTransferListener listener) {
        if (!(chatMessage instanceof IM800MediaChatMessage)) {
            return false;
        }
        IM800MediaChatMessage m = (IM800MediaChatMessage) chatMessage;
        String messageId = m.getMessageID();
        MediaTransferRelay relay;
        synchronized (transferListeners) {
            if (transferListeners.get(messageId) == null) {
                transferListeners.put(messageId, new MediaTransferRelay());
            }
            relay = (MediaTransferRelay) transferListeners.get(messageId);
        }
        relay.setListener(listener);
        return true;
    }

    @Override
    public void onOutgoingMessage(final ChatMessageRecord message, IMessageViewListener.MessageEvent event) {
        if (message.isRemoved()) return;

        if (getChatMessageListeners(message.getRoomId()).isEmpty())
            return;

        final String roomID = message.getRoomId();

        // A relay is made for every outgoing message, so transfer events reach the router's map
        // before the app attaches a listener; events before that are dropped by the empty relay.
        synchronized (transferListeners) {
            if (transferListeners.get(message.getMessageId()) == null) {
                transferListeners.put(message.getMessageId(), new MediaTransferRelay());
            }
        }

        // New records yield onNewOutgoingChatMessage with a full object; later changes yield a
        // Bundle of changed fields.
        if (message.isValueChanged("messageId")) {
            // New message
            Log.d(logTag, "<onOutgoingMessage> new message");
            final IM800ChatMessage m = createChatMessage(message);
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (final IM800ChatMessageManager.Listener listener : (List<IM800ChatMessageManager.Listener>) getChatMessageListeners(roomID)) {
                        listener.onNewOutgoingChatMessage(m);
                    }
                }
            });
        } else {
            // Update message
            final String messageId = message.getMessageId();
            final Bundle elements = buildMessageBundle(message);
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (final IM800ChatMessageManager.Listener listener : (List<IM800ChatMessageManager.Listener>) getChatMessageListeners(roomID)) {
                        listener.onChatMessageDataChanged(messageId, elements);
                    }
                }
            });
        }
    }

    /**
     * Posted to the main thread and sent to all listeners of all rooms; a listener registered in
     * several rooms is called once per registration.
     */
    private void notifyMessagesRemoved(final String[] messageIDs) {
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (final IM800ChatMessageManager.Listener listener : (List<IM800ChatMessageManager.Listener>) getAllChatMessageListeners()) {
                    listener.onMessagesRemoved(messageIDs);
                }
            }
        });
    }

    /**
     * The listener list is read on the main thread when the event runs, not when it is posted.
     */
    private void notifyAllMessagesRemoved(final String roomId) {
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (final IM800ChatMessageManager.Listener listener : (List<IM800ChatMessageManager.Listener>) getChatMessageListeners(roomId)) {
                    listener.onAllMessagesRemoved(roomId);
                }
            }
        });
    }

    /**
     * Copies every room set and then the global set under the lock; duplicates across sets are
     * kept.
     */
    private List getAllChatMessageListeners() {
        List observers = new ArrayList();
        synchronized (messageListenersLock) {
            Collection<Set> collection = roomMessageListeners.values();
            for (Set roomListeners : collection) {
                observers.addAll(roomListeners);
            }
            observers.addAll(globalMessageListeners);
        }
        return observers;
    }

    /**
     * The one listener registered with the file manager. Each event is passed to the relay stored
     * for its message id, and events for ids without a relay are dropped.
     */
    private class TransferEventRouter implements M800MessageFileTransferListener {

        @Override
        public void transferFailed(String roomJID, String messageId, int errorCode, String desc, IM800Message.MessageDirection direction) {
            if (transferListeners.containsKey(messageId)) {
                MediaTransferRelay relay = (MediaTransferRelay) transferListeners.get(messageId);
                relay.transferFailed(roomJID, messageId, errorCode, desc, direction);
            }
        }

        @Override
        public void transferFinished(String roomJID, String messageId, int errorCode, String desc, String filePath, IM800Message.MessageDirection direction) {
            if (transferListeners.containsKey(messageId)) {
                MediaTransferRelay relay = (MediaTransferRelay) transferListeners.get(messageId);
                relay.transferFinished(roomJID, messageId, errorCode, desc, filePath, direction);
            }
        }

        @Override
        public void transferStarted(String roomJID, String messageId, String filePath, long fileSize, IM800Message.MessageDirection direction) {
            if (transferListeners.containsKey(messageId)) {
                MediaTransferRelay relay = (MediaTransferRelay) transferListeners.get(messageId);
                relay.transferStarted(roomJID, messageId, filePath, fileSize, direction);
            }
        }

        @Override
        public void transferred(String roomJID, String messageId, long transferred, long total, IM800Message.MessageDirection direction) {
            if (transferListeners.containsKey(messageId)) {
                MediaTransferRelay relay = (MediaTransferRelay) transferListeners.get(messageId);
                relay.transferred(roomJID, messageId, transferred, total, direction);
            }
        }


    }

    /**
     * Holds at most one app listener per message and forwards a subset of each event's arguments.
     * The listener is written under the relay's monitor; each callback reads it once into a local
     * so the null check and the call use the same reference.
     */
    private class MediaTransferRelay implements M800MessageFileTransferListener {

        private IM800FileTransferListener listener;

        private synchronized void setListener(IM800FileTransferListener listener) {
            this.listener = listener;
        }


        @Override
        public void transferFailed(String roomJID, String messageId, int errorCode, String desc, IM800Message.MessageDirection direction) {
            Log.d(logTag, "transferFailed:" + messageId + " " + desc);

            // A listener swapped out during this call may still receive this one event.
            IM800FileTransferListener listenerFinal = listener;
            if (listenerFinal != null) {
                listenerFinal.transferFailed(errorCode, desc);
            }
        }

        @Override
        public void transferFinished(String roomJID, String messageId, int errorCode, String desc, String filePath, IM800Message.MessageDirection direction) {
            Log.d(logTag, "transferFinished:" + messageId + " " + desc);

            IM800FileTransferListener listenerFinal = listener;
            if (listenerFinal != null) {
                listenerFinal.transferFinished(errorCode, desc, filePath);
            }
        }

        @Override
        public void transferStarted(String roomJID, String messageId, String desc, long size, IM800Message.MessageDirection direction) {
            Log.d(logTag, "transferStarted:" + messageId);

            IM800FileTransferListener listenerFinal = listener;
            if (listenerFinal != null) {
                // The router passes the file path in the third slot, named desc here, so the app
                // listener receives the file path as its first argument.
                listenerFinal.transferStarted(desc, size);
            }
        }

        @Override
        public void transferred(String roomJID, String messageId, long transferred, long total, IM800Message.MessageDirection direction) {
            Log.d(logTag, "transferred:" + messageId + " " + transferred + "/" + total);

            IM800FileTransferListener listenerFinal = listener;
            if (listenerFinal != null) {
                // Transferred and total byte counts pass through unchanged, e.g. 512 of 2048.
                listenerFinal.transferred(transferred, total);
            }
        }
    }
}
