/*
 * Exposes one-to-one (NATIVE) chat rooms: lookups, listing, creation, deletion, participant
 * listing, and change notifications. The constructor registers the manager with DBChatRoomListener
 * under a null room id. Incoming room events of any other chat type are dropped. NATIVE events are
 * fanned out to two listener pools, one keyed by room id and one global, which share a single
 * lock. Each event snapshots its listeners under the lock and then delivers them on the main
 * thread. Creation is handed to CreateRoomTask on the service executor, while the other queries
 * run synchronously against a fresh ManagedObjectContext.
 */
package com.m800.sdk.chat.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoom;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomListener;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomParticipant;
import com.elvavo.chat.ChatDomains;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.DBChatRoomListener;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.object.IChatRoomListener;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manager that handles all the {@link SucChatRoom}s.
 */
public class SingleUserChatRoomManagerImpl implements IM800SingleUserChatRoomManager, IChatRoomListener {
    /**
     * Per-room listener sets, created lazily on first registration. removeChatRoomListener empties
     * sets but never removes map entries.
     */
    private Map<String, Set<IM800SingleUserChatRoomListener>> listenersByRoomId = new HashMap<>();
    private Set<IM800SingleUserChatRoomListener> globalListeners = new HashSet<>();
    /**
     * Guards both listenersByRoomId and globalListeners, which are plain HashMap and HashSet and
     * not thread-safe on their own.
     */
    private final Object lock = new Object();

    private final ChatObjectMapper roomRepository = new ChatObjectMapper();

    public SingleUserChatRoomManagerImpl() {
        DBChatRoomListener.getInstance().addChatRoomListener(null, this);
    }

    /**
     * Returns a copy so that delivery on the main thread is unaffected by later add or remove
     * calls. Room listeners come first, then global ones. A listener registered both for this room
     * and globally appears twice and is notified twice.
     */
    private List<IM800SingleUserChatRoomListener> collectListeners(String roomId) {
        List<IM800SingleUserChatRoomListener> listeners = new ArrayList<>();
        synchronized (lock) {
            Set<IM800SingleUserChatRoomListener> roomListeners = listenersByRoomId.get(roomId);
            if (roomListeners != null) {
                listeners.addAll(roomListeners);
            }

            listeners.addAll(globalListeners);
        }
        return listeners;
    }

    @Override
    public void addChatRoomListener(String chatRoomId, IM800SingleUserChatRoomListener listener) {
        // The null listener is checked first, so a null listener with an empty id throws
        // NullPointerException rather than IllegalArgumentException.
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        } else if (TextUtils.isEmpty(chatRoomId)) {
            throw new IllegalArgumentException("Room ID is empty!");
        }

        synchronized (lock) {
            Set<IM800SingleUserChatRoomListener> listeners = listenersByRoomId.get(chatRoomId);
            if (listeners == null) {
                listeners = new HashSet<>();
                listenersByRoomId.put(chatRoomId, listeners);
            }
            // Adding the same listener to the same room again has no effect, because the set holds
            // it once.
            listeners.add(listener);
        }
    }

    @Override
    public void addChatRoomListener(IM800SingleUserChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }

        synchronized (lock) {
            globalListeners.add(listener);
        }
    }

    @Override
    public void clearChatRoomListeners() {
        synchronized (lock) {
            listenersByRoomId.clear();
            globalListeners.clear();
        }
    }

    @Override
    public void createChatRoom(final String chatRoomId, final CreateSingleUserChatRoomCallback callback) {
        // Both null and "" take this path. The error is delivered asynchronously on the main
        // thread with a null room id, and no task is submitted.
        if (TextUtils.isEmpty(chatRoomId)) {
            //Callback with error, but do not crash.
            M800ChatRoomError error = M800ChatRoomError.INVALID_PARAMETER;
            if (callback != null) {
                ElvavoServiceExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(null, error, error.getDescription());
                    }
                });
            }
            return;
        }

        // Returns immediately; CreateRoomTask performs the work off the caller's thread and
        // invokes callback.complete later.
        ElvavoServiceExecutor.submit(new CreateRoomTask(this, chatRoomId, callback));
    }

    @Override
    public boolean deleteRoom(String chatRoomId) {
        boolean rc = false;

        if (!TextUtils.isEmpty(chatRoomId)) {
            // True only when the factory reports at least one deleted room; an empty id returns
            // false without calling it.
            rc = (ChatRoomFactory.deleteChatRoom(chatRoomId, ElvavoChatType.NATIVE) > 0);
        }

        return rc;
    }

    @Override
    public IM800SingleUserChatRoom getChatRoomById(String chatRoomId) {
        IM800SingleUserChatRoom chatRoom = null;

        if (!TextUtils.isEmpty(chatRoomId)) {
            ManagedObjectContext moc = new ManagedObjectContext();
            DBChatRoom dbChatRoom = ManagedObjectFactory.ChatRoomQuery.findOrCreateChatRoom(chatRoomId, false, moc);
            // A room that exists under another chat type yields null, just as a missing room does.
            if (dbChatRoom != null && dbChatRoom.getType() == ElvavoChatType.NATIVE) {
                chatRoom = new SucChatRoom(dbChatRoom);
            }
        }

        return chatRoom;
    }

    @Override
    public IM800SingleUserChatRoom getChatRoomByJID(String participantJID) {
        IM800SingleUserChatRoom chatRoom = null;

        if (!TextUtils.isEmpty(participantJID)) {
            // Maps the JID to a room key for the NATIVE type and then reuses the id lookup,
            // including its type check.
            String roomId = ChatDomains.formatRoomKey(participantJID, ElvavoChatType.NATIVE);
            chatRoom = getChatRoomById(roomId);
        }

        return chatRoom;
    }

    @Override
    @NonNull
    public List<IM800SingleUserChatRoom> getChatRooms() {
        List<IM800SingleUserChatRoom> chatRooms = new ArrayList<>();
        // Each room row is wrapped in a new SucChatRoom. The list is empty rather than null when
        // there are no NATIVE rooms.
        for (DBChatRoom room : roomRepository.getChatRoomsByType(ElvavoChatType.NATIVE)) {
            SucChatRoom chatRoom = new SucChatRoom(room);
            chatRooms.add(chatRoom);
        }
        return chatRooms;
    }


    @Override
    @NonNull
    public List<IM800SingleUserChatRoomParticipant> getParticipants(String chatRoomId) {
        List<IM800SingleUserChatRoomParticipant> result = new ArrayList<>();
        // Unlike the other queries, the id is passed through without an emptiness check.
        List<DBChatParticipant> participantList = ManagedObjectFactory.ChatParticipantQuery.listParticipantsInRoom(chatRoomId, new ManagedObjectContext());
        for (DBChatParticipant participant : participantList) {
            result.add(new SingleUserChatRoomParticipantImpl(participant));
        }
        return result;
    }

    @Override
    public void onChatRoomCreated(final String roomId, ElvavoChatType chatType) {
        if (chatType != ElvavoChatType.NATIVE) {
            return;
        }

        // The snapshot is taken on the calling thread, so a listener added after this point but
        // before the posted runnable runs is not notified.
        final List<IM800SingleUserChatRoomListener> listeners = collectListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (IM800SingleUserChatRoomListener listener : listeners) {
                    listener.onChatRoomCreated(roomId);
                }
            }
        });
    }

    @Override
    public void onChatRoomRemoved(final String roomId, ElvavoChatType chatType) {
        if (chatType != ElvavoChatType.NATIVE) {
            return;
        }

        // Removal follows the same snapshot-then-post path as creation, with the same per-room and
        // global fan-out.
        final List<IM800SingleUserChatRoomListener> listeners = collectListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (IM800SingleUserChatRoomListener listener : listeners) {
                    listener.onChatRoomRemoved(roomId);
                }
            }
        });
    }

    @Override
    public void onUnreadCountChanged(final String roomId, ElvavoChatType chatType, final int count) {
        if (chatType != ElvavoChatType.NATIVE) {
            return;
        }

        final List<IM800SingleUserChatRoomListener> listeners = collectListeners(roomId);
        // The count is captured when the event arrives and is delivered unchanged to every
        // listener in the snapshot.
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (IM800SingleUserChatRoomListener listener : listeners) {
                    listener.onUnreadCountChanged(roomId, count);
                }
            }
        });
    }

    @Override
    public void onLastUpdateTimeChanged(final String roomId, ElvavoChatType chatType, final Date date) {
        if (chatType != ElvavoChatType.NATIVE) {
            return;
        }

        final List<IM800SingleUserChatRoomListener> listeners = collectListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (IM800SingleUserChatRoomListener listener : listeners) {
                    listener.onLastUpdateTimeChanged(roomId, date);
                }
            }
        });
    }

    /**
     * Group, membership, role and attribute events do not apply to single-user rooms here and are
     * ignored.
     */
    @Override
    public void groupNameChanged(String groupId, String newGroupName) {
        /* no-op */
    }

    @Override
    public void groupImageChanged(String groupId) {
        /* no-op */
    }

    @Override
    public void groupThemeChanged(String groupId, String themeId) {
        /* no-op */
    }

    @Override
    public void onCurrentUserLeft(String groupId) {
        /* no-op */
    }

    @Override
    public void onMemberJoined(String groupId, ElvavoChatType chatType, DBChatParticipant participant) {
        /* no-op */
    }

    @Override
    public void onMemberLeft(String groupId, ElvavoChatType chatType, DBChatParticipant participant) {
        /* no-op */
    }

    @Override
    public void onCustomAttributeChanged(String roomId, String attrName, String attrVal) {
        /* no-op */
    }

    @Override
    public void onRoleChanged(String roomId, DBChatParticipant member) {
        /* no-op */
    }

    @Override
    public void removeChatRoomListener(IM800SingleUserChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }

        synchronized (lock) {
            // Removes the listener from every room at once, because the caller passes no room id,
            // and also from the global pool.
            for (Set<IM800SingleUserChatRoomListener> listeners : listenersByRoomId.values()) {
                listeners.remove(listener);
            }
            globalListeners.remove(listener);
        }
    }
}
