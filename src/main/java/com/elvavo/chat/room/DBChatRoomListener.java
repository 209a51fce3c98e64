/*
 * Turns changes to chat room, participant and room-attribute records into IChatRoomListener
 * callbacks. One instance is registered for those three tables when the class loads. Each change
 * is mapped to a room id, and the listeners for that room are gathered with those stored under "0"
 * into one fresh set. Each listener in that set then receives the events that the changed fields
 * indicate. Registration, removal and lookup are synchronized, and dispatch iterates over the
 * copied set, so listeners may be added or removed while callbacks run; onChatRoomRemoved is sent
 * only from chatRoomRemovedFromDB.
 */
package com.elvavo.chat.room;

import com.elvavo.connect.object.IChatRoomListener;
import com.elvavo.database.DBAttribute;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObject;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DBChatRoomListener implements ManagedObjectContext.ManagedObjectListener {
    private static final DBChatRoomListener INSTANCE;

    static {
        INSTANCE = new DBChatRoomListener();
        // Registration happens once, when the class is first loaded, for example by the first
        // getInstance call; this listener receives no change events before that.
        ManagedObjectContext.registerManagedObjectListener(ElvavoTable.ChatRoom, INSTANCE);
        ManagedObjectContext.registerManagedObjectListener(ElvavoTable.ChatParticipant, INSTANCE);
        ManagedObjectContext.registerManagedObjectListener(ElvavoTable.Attribute, INSTANCE);
    }

    /**
     * Keys are room ids, with "0" standing for every room. The inner sets are plain HashSets and
     * are changed only inside the synchronized methods.
     */
    private final Map<String, Set<IChatRoomListener>> listenersByRoomId = new ConcurrentHashMap<>();

    private DBChatRoomListener() {
    }

    /**
     * Returns null only for a null room id. Otherwise it returns a new, possibly empty set holding
     * the room's listeners and the all-room ones, so a listener registered under both keys is
     * called once per event.
     */
    private synchronized Set<IChatRoomListener> getListenersForRoom(String roomId) {
        if (roomId == null) {
            return null;
        }

        Set<IChatRoomListener> listenerSet = new HashSet<>();
        Set<IChatRoomListener> listeners = listenersByRoomId.get(roomId);
        if (listeners != null) {
            listenerSet.addAll(listeners);
        }

        // listeners registered under "0" are notified for every room
        listeners = listenersByRoomId.get("0");
        if (listeners != null) {
            listenerSet.addAll(listeners);
        }
        return listenerSet;
    }

    public static DBChatRoomListener getInstance() {
        return INSTANCE;
    }

    /**
     * Add a listener to get notified when a chat room changes.
     *
     * @param chatRoomId the roomId, use null for all rooms
     * @param listener   the listener
     */
    public synchronized void addChatRoomListener(@Nullable String chatRoomId, @Nonnull IChatRoomListener listener) {
        // A null id is stored under the all-room key; adding the same listener twice under one key
        // keeps a single entry, since the set ignores duplicates.
        if (chatRoomId == null) {
            chatRoomId = "0";
        }

        Set<IChatRoomListener> listeners = listenersByRoomId.get(chatRoomId);
        if (listeners == null) {
            listeners = new HashSet<>();
            listenersByRoomId.put(chatRoomId, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Notifies the room's listeners and the all-room listeners; this is the only place
     * onChatRoomRemoved is sent.
     */
    public void chatRoomRemovedFromDB(String roomId, ElvavoChatType type) {
        Set<IChatRoomListener> listeners = getListenersForRoom(roomId);

        if (listeners != null) {
            for (IChatRoomListener listener : listeners) {
                listener.onChatRoomRemoved(roomId, type);
            }
        }
    }

    @Override
    public void onManagedObjectChanged(ManagedObject managedObject) {
        // Exits early when nothing has ever been registered. Removal leaves empty sets in the map,
        // so once any listener has been added this check no longer returns early.
        if (listenersByRoomId.isEmpty()) {
            return;
        }

        if (managedObject instanceof DBChatRoom) {
            DBChatRoom chatRoom = (DBChatRoom) managedObject;
            String roomId = chatRoom.getRoomId();
            ElvavoChatType type = chatRoom.getType();

            Set<IChatRoomListener> listeners = getListenersForRoom(roomId);

            if (listeners == null) {
                return;
            }

            // A change that touches roomId together with at least one other field counts as a
            // newly created room: only onChatRoomCreated is sent and the field checks below are
            // skipped. For example, a change to roomId, type and lastUpdate (three fields) yields
            // one creation event, while a roomName change alone yields groupNameChanged.
            if (chatRoom.getNumberOfValuesChanged() > 1 && chatRoom.isValueChanged("roomId")) {
                for (IChatRoomListener listener : listeners) {
                    listener.onChatRoomCreated(roomId, type);
                }

                return;
            }

            // The three checks below are independent, so a change to both the name and the unread
            // count sends both events.
            if (chatRoom.isValueChanged("roomName")) {
                for (IChatRoomListener listener : listeners) {
                    listener.groupNameChanged(roomId, chatRoom.getRoomName());
                }
            }

            if (chatRoom.isValueChanged("lastUpdate")) {
                for (IChatRoomListener listener : listeners) {
                    listener.onLastUpdateTimeChanged(roomId, type, chatRoom.getLastUpdate());
                }
            }

            if (chatRoom.isValueChanged("unreadCount")) {
                for (IChatRoomListener listener : listeners) {
                    listener.onUnreadCountChanged(roomId, type, chatRoom.getUnreadCount());
                }
            }
        } else if (managedObject instanceof DBChatParticipant) {
            DBChatParticipant participant = (DBChatParticipant) managedObject;

            // Only status and role changes are reported; any other participant edit is ignored.
            if (!participant.isValueChanged("status") && !participant.isValueChanged("role")) {
                return;
            }
            // The role is checked after the change, so a member promoted to Creator is not
            // reported either.
            if (participant.getRole() == ElvavoChatMemberRole.Creator) {
                // Changes of the creator are not reported
                return;
            }

            String roomId = participant.getRoomId();
            ElvavoChatType type = participant.getType();
            String currentUser = ElvavoDatabase.UserSettings2.getCurrentUser();

            Set<IChatRoomListener> listeners = getListenersForRoom(roomId);

            if (listeners == null) {
                return;
            }

            // Reads the current user's participant row for this room in a fresh context, separate
            // from the one that produced the change; otherUserInRoom is true only when that row
            // exists and is active.
            DBChatParticipant currentUserObj = ManagedObjectFactory.ChatParticipantQuery.findOrCreateParticipant(currentUser, participant.getRoomId(), false, new ManagedObjectContext());
            boolean otherUserInRoom = currentUserObj != null && currentUserObj.isActive();

            for (IChatRoomListener listener : listeners) {
                if (participant.isValueChanged("status")) {
                    if (participant.isActive()) {
                        listener.onMemberJoined(roomId, type, participant);
                    } else {
                        // A participant who becomes inactive is reported as onCurrentUserLeft when
                        // it is the current user. Another member's departure is reported only
                        // while the current user is still active in the room.
                        if (participant.getJid().equals(currentUser)) {
                            listener.onCurrentUserLeft(roomId);
                        } else if (otherUserInRoom) {
                            listener.onMemberLeft(roomId, type, participant);
                        }
                    }
                }

                // A role change is reported regardless of status, so one change can fire both
                // callbacks for the same listener.
                if (participant.isValueChanged("role")) {
                    listener.onRoleChanged(participant.getRoomId(), participant);
                }
            }
        } else if (managedObject instanceof DBAttribute) {
            DBAttribute attribute = (DBAttribute) managedObject;
            // Only attributes of the two room-property types count; room_property is the type
            // ChatRoomController.getPropertyType returns.
            if (!"room_property".equals(attribute.getType())
                    && !"custom_room_property".equals(attribute.getType())) {
                return;
            }
            if (!attribute.isValueChanged("value")) {
                return;
            }

            // The room id comes from extra1, so an attribute with no extra1 gives a null id and no
            // listeners are called.
            String roomId = attribute.getExtra1();
            String propertyName = attribute.getName();
            String attributeValue = attribute.getValue();

            Set<IChatRoomListener> listeners = getListenersForRoom(roomId);

            if (listeners == null) {
                return;
            }

            // Some known names get their own callbacks. groupImageToken signals a new image
            // without passing a value, and theme passes the new value. Every other name, whether
            // known or not, reaches onCustomAttributeChanged; for example, smart-notification maps
            // to smartNotification and lands in the default branch.
            ElvavoChatRoomProperty property = ElvavoChatRoomProperty.fromPropertyName(propertyName);
            if (property != null) {
                switch (property) {
                    case groupImageToken:
                        for (IChatRoomListener listener : listeners) {
                            listener.groupImageChanged(roomId);
                        }
                        break;

                    case theme:
                        for (IChatRoomListener listener : listeners) {
                            listener.groupThemeChanged(roomId, attributeValue);
                        }
                        break;

                    default:
                        for (IChatRoomListener listener : listeners) {
                            listener.onCustomAttributeChanged(roomId, propertyName, attributeValue);
                        }
                        break;
                }
            } else {
                for (IChatRoomListener listener : listeners) {
                    listener.onCustomAttributeChanged(roomId, propertyName, attributeValue);
                }
            }
        }
    }

    /**
     * Remove the registered listener
     *
     * @param chatRoomId Chat room Id. Use null for all rooms.
     * @param listener   the listener
     */
    public synchronized void removeChatRoomListener(@Nullable String chatRoomId, @Nonnull IChatRoomListener listener) {
        // Removing from a key that was never used does nothing, and a set emptied here stays in
        // the map.
        chatRoomId = chatRoomId == null ? "0" : chatRoomId;

        Set<IChatRoomListener> listeners = listenersByRoomId.get(chatRoomId);
        if (listeners == null) return;

        listeners.remove(listener);
    }
}
