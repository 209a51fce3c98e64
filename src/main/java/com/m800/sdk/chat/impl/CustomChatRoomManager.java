/*
 * Serves custom chat rooms: it creates, looks up, lists and deletes them, and wraps their
 * participants with stored properties. It registers itself with the DBChatRoomListener singleton
 * on construction and receives room events. Most event callbacks drop anything that is not a
 * CUSTOM room, and onCustomAttributeChanged has no such check. For each event the listener sets
 * are snapshotted under one lock, then delivered on the main thread through ElvavoServiceExecutor.
 * Listeners are kept in a global set and in per-room sets. The snapshot means deliveries never
 * hold the lock, and later add or remove calls do not affect a delivery already posted.
 */
package com.m800.sdk.chat.impl;

import android.text.TextUtils;

import com.m800.sdk.chat.custom.IM800CustomChatRoom;
import com.m800.sdk.chat.custom.IM800CustomChatRoomListener;
import com.m800.sdk.chat.custom.IM800CustomChatRoomManager;
import com.m800.sdk.chat.custom.IM800CustomChatRoomParticipant;
import com.elvavo.chat.custom.CustomRoom;
import com.elvavo.chat.room.ChatRoomController;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.chat.room.DBChatRoomListener;
import com.elvavo.chat.room.ElvavoChatMemberRole;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.object.IChatRoomListener;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * CustomChatRoomManager-Impl of Custom Chat Room Manager.
 */
public class CustomChatRoomManager implements IM800CustomChatRoomManager, IChatRoomListener {

    /**
     * Maps a room ID to the Set of listeners registered for that room only. Guarded by lock.
     */
    private Map roomListeners = new HashMap();
    /**
     * Listeners that receive events for every custom room. Guarded by lock.
     */
    private Set globalListeners = new HashSet();
    private final Object lock = new Object();

    private final ChatObjectMapper mapper = new ChatObjectMapper();

    public CustomChatRoomManager() {
        // Registration happens in the constructor, so each instance created receives callbacks for
        // as long as the singleton keeps it.
        DBChatRoomListener.getInstance().addChatRoomListener(null, this);
    }

    /**
     * Returns a new list holding the room's listeners followed by the global ones. A listener
     * registered both for the room and globally appears twice, and so is notified twice for that
     * event.
     */
    private List getListenersForRoom(String roomId) {
        List listeners = new ArrayList();

        synchronized (lock) {
            Set roomSet = (Set) roomListeners.get(roomId);
            if (roomSet != null) {
                listeners.addAll(roomSet);
            }
            listeners.addAll(globalListeners);
        }

        return listeners;
    }

    @Override
    public void addChatRoomListener(IM800CustomChatRoomListener chatRoomListener) {
        if (chatRoomListener == null) {
            throw new NullPointerException("Listener is null!");
        }

        synchronized (lock) {
            globalListeners.add(chatRoomListener);
        }
    }

    @Override
    public IM800CustomChatRoom createChatRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("RoomId is null or empty!");
        }

        // One context is used for both the room and the participant, so a single saveContext
        // persists them together.
        ManagedObjectContext context = new ManagedObjectContext();

        // The factory result is cast to CustomRoom, so the factory must return that type for
        // CUSTOM rooms. Any other type throws ClassCastException.
        ChatRoomController roomController = (CustomRoom) ChatRoomFactory.createChatRoom(roomId, ElvavoChatType.CUSTOM, context, null);

        // The current user joins the new room as an active member
        DBChatParticipant participant = ManagedObjectFactory.ChatParticipantQuery.findOrCreateParticipant(
                ElvavoDatabase.UserSettings2.getCurrentUser(), roomId, true, context);

        // If no participant is returned, only the room is saved and no role or active flag is set.
        if (participant != null) {
            participant.setRole(ElvavoChatMemberRole.Member);
            participant.setActive(true);
        }

        context.saveContext();

        // Attributes are read after the save, so they come from the persisted room.
        Map customAttributes = CustomRoom.getCustomRoomAttributes(roomId);

        return new CustomChatRoom(roomController.getDbRoom(), customAttributes);
    }

    @Override
    public boolean deleteRoom(String roomId) {
        // Returns false for an empty ID without calling the factory. Otherwise it returns true
        // only when the factory reports more than zero rooms removed.
        return !TextUtils.isEmpty(roomId)
                && ChatRoomFactory.removeChatRoom(roomId, ElvavoChatType.CUSTOM) > 0;
    }

    @Override
    public IM800CustomChatRoom getChatRoomById(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }

        DBChatRoom chatRoom = ManagedObjectFactory.ChatRoomQuery.findOrCreateChatRoom(roomId, false, new ManagedObjectContext());

        CustomChatRoom customChatRoom = null;

        // A room that exists with another chat type gives null, as does an empty ID or a null
        // lookup result. Callers cannot tell these cases apart.
        if (chatRoom != null && chatRoom.getType() == ElvavoChatType.CUSTOM) {
            customChatRoom = new CustomChatRoom(chatRoom, CustomRoom.getCustomRoomAttributes(roomId));
        }

        return customChatRoom;
    }

    @Override
    public
    @Nonnull
    List<IM800CustomChatRoom> getChatRooms() {
        // The mapper never returns null, and rooms keep the query's order: most recently updated
        // first, undated last. Attributes are loaded with one lookup per room.
        List chatRoom = mapper.getChatRoomsByType(ElvavoChatType.CUSTOM);
        List customChatRooms = new ArrayList();

        for (Object aChatRoom : chatRoom) {
            DBChatRoom dbChatRoom = (DBChatRoom) aChatRoom;
            CustomChatRoom customChatRoom = new CustomChatRoom(dbChatRoom, CustomRoom.getCustomRoomAttributes(dbChatRoom.getRoomId()));
            customChatRooms.add(customChatRoom);
        }

        return customChatRooms;
    }

    @Override
    public
    @Nonnull
    List<IM800CustomChatRoomParticipant> getParticipants(String roomId) {
        // roomId is passed to the query unchecked. Each participant's properties are then fetched
        // by its database ID.
        List dbChatParticipants = ManagedObjectFactory.ChatParticipantQuery.listParticipantsInRoom(roomId, new ManagedObjectContext());
        List result = new ArrayList();

        for (Object participant : dbChatParticipants) {
            DBChatParticipant dbParticipant = (DBChatParticipant) participant;
            Map properties = ManagedObjectFactory.ChatParticipantQuery.getParticipantProperties(dbParticipant.getID());
            CustomChatRoomParticipant crp = new CustomChatRoomParticipant(dbParticipant, properties);
            result.add(crp);
        }

        return result;
    }

    @Override
    public void onChatRoomCreated(final String roomId, ElvavoChatType chatType) {
        if (chatType != ElvavoChatType.CUSTOM) {
            return;
        }

        // The listener snapshot is taken now, on the calling thread, so the main-thread delivery
        // sees the listeners registered at the moment of the event.
        final List listeners = getListenersForRoom(roomId);

        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    ((IM800CustomChatRoomListener) listener).onChatRoomCreated(roomId);
                }
            }
        });
    }

    @Override
    public void onChatRoomRemoved(final String roomId, ElvavoChatType chatType) {
        if (chatType != ElvavoChatType.CUSTOM) {
            return;
        }

        final List listeners = getListenersForRoom(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    ((IM800CustomChatRoomListener) listener).onChatRoomRemoved(roomId);
                }
            }
        });
    }

    @Override
    public void onCustomAttributeChanged(final String roomId, final String attributeName, final String data) {
        // Unlike the other callbacks, this one has no chat type to filter on, so every attribute
        // change is delivered.
        final List listeners = getListenersForRoom(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    ((IM800CustomChatRoomListener) listener).onAttributeChanged(roomId, attributeName, data);
                }
            }
        });
    }

    @Override
    public void onLastUpdateTimeChanged(final String roomId, ElvavoChatType chatType, final Date timeInfo) {
        if (chatType != ElvavoChatType.CUSTOM) {
            return;
        }

        final List listeners = getListenersForRoom(roomId);

        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    ((IM800CustomChatRoomListener) listener).onLastUpdateTimeChanged(roomId, timeInfo);
                }
            }
        });
    }

    @Override
    public void onMemberJoined(final String roomId, ElvavoChatType chatType, final DBChatParticipant member) {
        if (chatType != ElvavoChatType.CUSTOM) {
            return;
        }

        final List listeners = getListenersForRoom(roomId);
        // The participant and its properties are loaded on the callback thread before posting. The
        // main-thread runnable only calls listeners, except for reading getAttribute1 from the
        // member.
        final IM800CustomChatRoomParticipant participant = new CustomChatRoomParticipant(member,
                ManagedObjectFactory.ChatParticipantQuery.getParticipantProperties(member.getID()));

        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    ((IM800CustomChatRoomListener) listener).onMemberJoined(roomId, participant, member.getAttribute1());
                }
            }
        });
    }

    @Override
    public void onMemberLeft(final String roomId, ElvavoChatType chatType, final DBChatParticipant member) {
        if (chatType != ElvavoChatType.CUSTOM) {
            return;
        }

        final List listeners = getListenersForRoom(roomId);
        // Built the same way as in onMemberJoined, from the member as it was when it left.
        final IM800CustomChatRoomParticipant participant = new CustomChatRoomParticipant(member,
                ManagedObjectFactory.ChatParticipantQuery.getParticipantProperties(member.getID()));

        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    ((IM800CustomChatRoomListener) listener).onMemberLeft(roomId, participant);
                }
            }
        });
    }

    @Override
    public void onUnreadCountChanged(final String roomId, ElvavoChatType chatType, final int unread) {
        if (chatType != ElvavoChatType.CUSTOM) {
            return;
        }

        final List listeners = getListenersForRoom(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    ((IM800CustomChatRoomListener) listener).onUnreadCountChanged(roomId, unread);
                }
            }
        });
    }

    @Override
    public void removeChatRoomListener(IM800CustomChatRoomListener chatRoomListener) {
        if (chatRoomListener == null) {
            throw new NullPointerException("Listener is null!");
        }

        synchronized (lock) {
            // The listener is removed from every room's set and from the global set. Sets left
            // empty stay in the map.
            Iterator i = roomListeners.values().iterator();
            while (i.hasNext()) {
                ((Set) i.next()).remove(chatRoomListener);
            }

            globalListeners.remove(chatRoomListener);
        }
    }

    @Override
    public void addChatRoomListener(String roomId, IM800CustomChatRoomListener chatRoomListener) {
        if (chatRoomListener == null) {
            throw new NullPointerException("Listener is null!");
        }

        if (TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("Room ID is empty!");
        }

        synchronized (lock) {
            Set listeners = (Set) roomListeners.get(roomId);
            // A room's set is created on first registration, and adding the same listener twice
            // has no extra effect.
            if (listeners == null) {
                listeners = new HashSet();
                roomListeners.put(roomId, listeners);
            }

            listeners.add(chatRoomListener);
        }
    }

    /**
     * These IChatRoomListener callbacks do nothing, so custom room listeners get no event for
     * image, name, theme or role changes or for the current user leaving.
     */
    @Override
    public void groupImageChanged(String roomId) {

    }

    @Override
    public void groupNameChanged(String roomId, String subject) {

    }

    @Override
    public void groupThemeChanged(String roomId, String theme) {

    }

    @Override
    public void onCurrentUserLeft(String jid) {

    }

    @Override
    public void onRoleChanged(String roomId, DBChatParticipant participant) {

    }
}
