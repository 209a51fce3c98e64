/*
 * Public entry point for SMS chat rooms. It validates numbers and hands room creation to a worker
 * task, answers room and participant queries from the database, and relays room events to
 * listeners. The constructor registers this instance with DBChatRoomListener. Every event handler
 * that does anything first discards chat types other than SMS, then posts the notification to the
 * main thread. Listeners live in a global set and in per-room sets, all guarded by one lock. Each
 * event copies the relevant listeners under the lock, so listener code runs without holding it.
 */
package com.m800.sdk.chat.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.sms.IM800SMSChatRoomListener;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomParticipant;
import com.elvavo.chat.ChatDomains;
import com.elvavo.chat.room.DBChatRoomListener;
import com.elvavo.chat.room.ChatRoomFactory;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class SmsChatRoomManager implements IM800SMSChatRoomManager, IChatRoomListener {

    /**
     * Accepts an optional leading plus followed by one or more digits and nothing else. Spaces,
     * dashes and brackets fail, so "+15551234" passes and "555-1234" does not.
     */
    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("^\\+?[0-9]+$");

    /**
     * Source of the SMS room list returned by getChatRooms.
     */
    private final ChatObjectMapper chatRoomStore = new ChatObjectMapper();
    /**
     * Guards both listener collections. Every read or change of them happens inside synchronized
     * blocks on this object.
     */
    private final Object lock = new Object();

    /**
     * Maps a room ID to the set of listeners for that room. A set is created the first time a
     * listener is added for that room. removeChatRoomListener leaves emptied sets in place; only
     * clearChatRoomListeners drops them.
     */
    private Map roomListeners = new HashMap<>();
    /**
     * Listeners told about every SMS room, whatever its ID.
     */
    private Set globalListeners = new HashSet<>();

    public SmsChatRoomManager() {
        // Room events reach this instance only after this registration.
        DBChatRoomListener.getInstance().addChatRoomListener(null, this);
    }

    // Snapshot of the room's own listeners plus the global ones
    private List getListeners(String roomId) {
        List listeners = new ArrayList<>();
        synchronized (lock) {
            Set set = (Set) roomListeners.get(roomId);
            if (set != null) {
                listeners.addAll(set);
            }
            listeners.addAll(globalListeners);
        }
        return listeners;
    }

    @Override
    public void addChatRoomListener(IM800SMSChatRoomListener listener) {
        // Null listeners are rejected up front, so the event loops never meet one.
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
            roomListeners.clear();
            globalListeners.clear();
        }
    }

    @Override
    public void createChatRoom(final String phoneNumber,
                               final CreateSMSChatRoomCallback callback) {
        // An empty or invalid number fails fast: the error is posted to the main thread with a
        // null phone number, and nothing is submitted to the worker.
        if (TextUtils.isEmpty(phoneNumber) || !PHONE_NUMBER_PATTERN.matcher(phoneNumber).matches()) {
            final M800ChatRoomError error = M800ChatRoomError.INVALID_PARAMETER;
            if (callback != null) {
                ElvavoServiceExecutor.postToMain(new Runnable() {
                    public void run() {
                        callback.error(null, error, error.getDescription());
                    }
                });
            }
            return;
        }
        // The rate check, room creation and saving all happen on a worker inside
        // CreateSmsChatRoomTask. This method returns before any of that runs.
        ElvavoServiceExecutor.submit(new CreateSmsChatRoomTask(this, phoneNumber, callback));
    }

    @Override
    public boolean deleteRoom(String roomId) {
        // True only when the ID is non-empty and deleteChatRoom returns a count above zero.
        return !TextUtils.isEmpty(roomId) && ChatRoomFactory.deleteChatRoom(roomId, ElvavoChatType.SMS) > 0;
    }

    @Override
    public IM800ChatRoom getChatRoomById(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            // A fresh context is used for the lookup. A row of any chat type other than SMS is
            // treated as absent, and null is returned.
            DBChatRoom chatRoom = ManagedObjectFactory.ChatRoomQuery.findOrCreateChatRoom(roomId, false, new ManagedObjectContext());
            if (chatRoom != null && chatRoom.getType() == ElvavoChatType.SMS) {
                return new ChatRoomImpl(chatRoom);
            }
        }
        return null;
    }

    @Override
    public IM800ChatRoom getChatRoomByPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // When the number has no leading plus, the user's call code is prepended without a
            // plus sign, so call code 1 and number 5551234 give "15551234". A number with a plus
            // is used unchanged.
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = ElvavoDatabase.UserSettings2.getCallCode() + phoneNumber;
            }
            // The number is turned into an SMS room key and then looked up like any room ID.
            return getChatRoomById(ChatDomains.formatRoomKey(phoneNumber, ElvavoChatType.SMS));
        }
        return null;
    }

    @Override
    @NonNull
    public List<IM800ChatRoom> getChatRooms() {
        // Every SMS row is wrapped as a plain ChatRoomImpl. The returned list is newly built on
        // each call.
        List<DBChatRoom> dbChatRooms = chatRoomStore.getChatRoomsByType(ElvavoChatType.SMS);
        List<IM800ChatRoom> chatRooms = new ArrayList<>();
        for (DBChatRoom dbChatRoom : dbChatRooms) {
            chatRooms.add(new ChatRoomImpl(dbChatRoom));
        }
        return chatRooms;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public List<IM800SMSChatRoomParticipant> getParticipants(String roomId) {
        List<DBChatParticipant> participants = ManagedObjectFactory.ChatParticipantQuery
                .listParticipantsInRoom(roomId, new ManagedObjectContext());
        List<IM800SMSChatRoomParticipant> list = new ArrayList<>();
        for (DBChatParticipant participant : participants) {
            // Participants whose JID contains "@sms" are left out, so only the other members are
            // returned. Each member kept exposes the part of its JID before '@' as its phone
            // number.
            if (!participant.getJid().contains("@sms")) {
                list.add(new SmsChatRoomParticipant(participant));
            }
        }
        return list;
    }

    @Override
    public void onChatRoomCreated(final String roomId,
                                  ElvavoChatType chatType) {
        if (chatType != ElvavoChatType.SMS) {
            return;
        }
        // Listeners are copied now, on the calling thread. Adding or removing listeners before the
        // posted runnable runs does not change who gets told.
        final List listeners = getListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (Object listener1 : listeners) {
                    IM800SMSChatRoomListener listener = (IM800SMSChatRoomListener) listener1;
                    listener.onChatRoomCreated(roomId);
                }
            }
        });
    }

    @Override
    public void onChatRoomRemoved(final String roomId,
                                  ElvavoChatType chatType) {
        if (chatType != ElvavoChatType.SMS) {
            return;
        }
        final List listeners = getListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (Object listener1 : listeners) {
                    IM800SMSChatRoomListener listener = (IM800SMSChatRoomListener) listener1;
                    listener.onChatRoomRemoved(roomId);
                }
            }
        });
    }

    /**
     * This handler and the membership, role, group image, name, theme and custom attribute
     * handlers below have empty bodies, so those events never reach SMS listeners.
     */
    @Override
    public void onCurrentUserLeft(final String roomId) {
    }

    @Override
    public void onMemberJoined(final String roomId,
                               ElvavoChatType chatType,
                               final DBChatParticipant member) {
    }

    @Override
    public void onMemberLeft(final String roomId,
                             ElvavoChatType chatType,
                             final DBChatParticipant member) {
    }

    @Override
    public void onLastUpdateTimeChanged(final String roomId,
                                        ElvavoChatType chatType,
                                        final Date date) {
        if (chatType != ElvavoChatType.SMS) {
            return;
        }
        final List listeners = getListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (Object listener1 : listeners) {
                    IM800SMSChatRoomListener listener = (IM800SMSChatRoomListener) listener1;
                    listener.onLastUpdateTimeChanged(roomId, date);
                }
            }
        });
    }

    @Override
    public void onUnreadCountChanged(final String roomId,
                                     ElvavoChatType chatType,
                                     final int count) {
        if (chatType != ElvavoChatType.SMS) {
            return;
        }
        final List listeners = getListeners(roomId);
        ElvavoServiceExecutor.postToMain(new Runnable() {
            public void run() {
                for (Object listener1 : listeners) {
                    IM800SMSChatRoomListener listener = (IM800SMSChatRoomListener) listener1;
                    listener.onUnreadCountChanged(roomId, count);
                }
            }
        });
    }

    @Override
    public void groupImageChanged(String roomId) {

    }

    @Override
    public void groupNameChanged(String roomId, String newGroupName) {

    }

    @Override
    public void onRoleChanged(String roomId, DBChatParticipant member) {

    }

    @Override
    public void groupThemeChanged(String roomId, String newTheme) {

    }

    @Override
    public void onCustomAttributeChanged(String roomId, String attributeName, String attributeValue) {

    }

    @Override
    public void removeChatRoomListener(IM800SMSChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        synchronized (lock) {
            // The listener is removed from every room set as well as the global set, so one call
            // unregisters it everywhere.
            for (Object set : roomListeners.values()) {
                ((Set) set).remove(listener);
            }
            globalListeners.remove(listener);
        }
    }

    @Override
    public void addChatRoomListener(String roomId,
                                    IM800SMSChatRoomListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        if (TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("Room ID is empty!");
        }
        synchronized (lock) {
            // The set for this room ID is created the first time a listener is added for it.
            Set listeners = (Set) roomListeners.get(roomId);
            if (listeners == null) {
                listeners = new HashSet();
                roomListeners.put(roomId, listeners);
            }
            listeners.add(listener);
        }
    }

}
