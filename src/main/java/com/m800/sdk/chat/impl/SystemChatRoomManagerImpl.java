/*
 * Serves the single system team room of an app domain. It derives the room key once at
 * construction and registers for events on that key only. Listeners live in a
 * ConcurrentLinkedQueue, so they are added, removed and iterated without a lock. Creation,
 * unread-count and last-update events are posted to the main thread, where the live queue is
 * iterated, not a snapshot. Removal events and all group or member events are ignored. No
 * chat-type or room-id check is made on incoming events; they are forwarded as received.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.sc.IM800SystemChatRoomListener;
import com.m800.sdk.chat.sc.IM800SystemChatRoomManager;
import com.elvavo.chat.ChatDomains;
import com.elvavo.chat.room.DBChatRoomListener;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.object.IChatRoomListener;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Manager that handles the system chat room.
 */
public class SystemChatRoomManagerImpl implements IM800SystemChatRoomManager, IChatRoomListener {
    private String systemChatRoomId;
    /**
     * A queue rather than a set, so adding the same listener twice makes it receive each event
     * twice.
     */
    private Queue<IM800SystemChatRoomListener> listeners = new ConcurrentLinkedQueue<>();

    public SystemChatRoomManagerImpl(String appDomainKey) {
        systemChatRoomId = ChatDomains.formatRoomKey("team@" + appDomainKey, ElvavoChatType.SYSTEM_TEAM);
        DBChatRoomListener.getInstance().addChatRoomListener(systemChatRoomId, this);
    }

    @Override
    public void addChatRoomListener(IM800SystemChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        // Thread-safe without a lock because of the concurrent queue.
        listeners.add(listener);
    }

    @Override
    public void clearChatRoomListeners() {
        listeners.clear();
    }

    @Override
    public IM800ChatRoom getSystemChatRoom() {
        IM800ChatRoom chatRoom = null;

        ManagedObjectContext moc = new ManagedObjectContext();
        // The lookup always targets the fixed system id. It returns null unless a room is found
        // and its type is SYSTEM_TEAM.
        DBChatRoom dbChatRoom = ManagedObjectFactory.ChatRoomQuery.findOrCreateChatRoom(systemChatRoomId, false, moc);
        if (dbChatRoom != null && dbChatRoom.getType() == ElvavoChatType.SYSTEM_TEAM) {
            chatRoom = new ChatRoomImpl(dbChatRoom);
        }

        return chatRoom;
    }

    @Override
    public String getSystemChatRoomID() {
        return systemChatRoomId;
    }

    @Override
    public void onChatRoomCreated(final String chatRoomId, ElvavoChatType chatRoomType) {
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                // Iterates the live queue on the main thread. Listeners added or removed in the
                // meantime may or may not be seen, because the queue's iterator is weakly
                // consistent.
                for (IM800SystemChatRoomListener listener : listeners) {
                    listener.onChatRoomCreated(chatRoomId);
                }
            }
        });
    }

    @Override
    public void onChatRoomRemoved(String chatRoomId, ElvavoChatType chatRoomType) {
        /* no-op */
    }

    @Override
    public void onUnreadCountChanged(final String chatRoomId, ElvavoChatType chatRoomType, final int unreadCount) {
        // The unread count is captured on the event thread and passed unchanged to each listener.
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (IM800SystemChatRoomListener listener : listeners) {
                    listener.onUnreadCountChanged(chatRoomId, unreadCount);
                }
            }
        });
    }

    @Override
    public void onLastUpdateTimeChanged(final String chatRoomId, ElvavoChatType chatRoomType, final Date lastUpdateTime) {
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (IM800SystemChatRoomListener listener : listeners) {
                    listener.onLastUpdateTimeChanged(chatRoomId, lastUpdateTime);
                }
            }
        });
    }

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

    }

    @Override
    public void onMemberLeft(String groupId, ElvavoChatType chatType, DBChatParticipant participant) {

    }

    @Override
    public void onCustomAttributeChanged(String roomId, String attrName, String attrVal) {

    }

    @Override
    public void onRoleChanged(String roomId, DBChatParticipant member) {

    }

    @Override
    public void removeChatRoomListener(IM800SystemChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        // Removes a single occurrence, so a listener added twice needs two calls to stop all
        // notifications.
        listeners.remove(listener);
    }
}
