/*
 * Keeps per-room chat state for the UI: who is typing, each room's notification status and whether
 * smart notification is on. For every room passed to listenChatRoomEvents it registers three SDK
 * listeners, whose callbacks update the cached state and then notify this class's own typing or
 * notification listeners with just the room id, so those listeners read the state back through the
 * getters. A room listener registered in the constructor starts listening for rooms as they are
 * created and stops for rooms that are removed. The current room id is only stored here for
 * callers to set and compare.
 */
package com.m800.uikit.util.core;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.M800RoomNotificationStatus;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.uikit.R;
import com.m800.uikit.model.TypingState;
import com.m800.uikit.module.ModuleManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class M800ChatRoomManager
{
    /**
     * Choices for getTypingStatus: all typing names, only the last name in the list, or no names.
     */
    public static final int SHOW_ALL_PARTICIPANTS = 0;
    public static final int SHOW_LAST_PARTICIPANTS = 1;
    public static final int SHOW_NO_PARTICIPANTS = 2;

    /**
     * Source-retained IntDef, so lint can check the displayType argument against these three
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHOW_ALL_PARTICIPANTS, SHOW_LAST_PARTICIPANTS, SHOW_NO_PARTICIPANTS})
    public @interface TYPING_PARTICIPANT_DISPLAY_TYPE {}

    private IM800ChatMessageManager chatMessageManager;
    private IM800MultiUserChatRoomManager multiUserChatRoomManager;
    private IM800SingleUserChatRoomManager singleUserChatRoomManager;
    private M800UIKitStringProvider stringProvider;

    /**
     * Set by callers through setCurrentRoomId; null until then.
     */
    private String currentRoomId;
    private Set typingStateListeners = new ArraySet();
    private Set notificationStatusListeners = new ArraySet();
    /**
     * Cached per-room states keyed by room id; entries are written only from SDK callbacks.
     */
    private Map typingStates = new ArrayMap();
    /**
     * Registered SDK listeners keyed by room id, kept so removeRoomListeners can pass the same
     * instances back; an entry in chatStateListeners also marks a room as already listened to.
     */
    private Map chatStateListeners = new ArrayMap();
    private Map roomNotificationStatuses = new ArrayMap();
    private Map roomNotificationListeners = new ArrayMap();
    private Map smartNotificationStates = new ArrayMap();
    private Map smartNotificationListeners = new ArrayMap();

    public M800ChatRoomManager(ModuleManager moduleManager)
    {
        chatMessageManager = moduleManager.getM800SdkModule().getChatMessageManager();
        multiUserChatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        singleUserChatRoomManager = moduleManager.getM800SdkModule().getSingleUserChatRoomManager();
        ChatRoomEventListener listener = new ChatRoomEventListener();

        multiUserChatRoomManager.addChatRoomListener(listener);
        singleUserChatRoomManager.addChatRoomListener(listener);
        stringProvider = moduleManager.getUtilsModule().getM800UIKitStringProvider();
    }

    private String buildTypingMessage(M800UIKitStringProvider stringProvider, List participants)
    {
        // Example: an empty list gives the generic is-typing text, ["A"] the single-name form, and
        // ["A", "B"] the plural form filled with "A, B".
        if (participants.size() == 0) {
            return stringProvider.getString(R.string.uikit_is_typing);
        } else if (participants.size() == 1) {
            return stringProvider.getString(
                    R.string.uikit_param_is_typing, participants.get(0));
        } else if (participants.size() > 1) {
            return stringProvider.getString(
                    R.string.uikit_param_are_typing, TextUtils.join(", ", participants));
        } else {
            return null;
        }
    }

    /**
     * Unregisters this room's listeners from the SDK and drops the stored references, so a later
     * listenChatRoomEvents for this room registers anew.
     */
    private void removeRoomListeners(String roomId)
    {
        if (chatStateListeners.containsKey(roomId)) {
            // Map.remove returns the stored listener, so the lookup and the removal from the map
            // happen in one step.
            chatMessageManager.removeChatStateListener(
                    (IM800ChatMessageManager.ChatStateListener) chatStateListeners.remove(roomId));
        }

        if (roomNotificationListeners.containsKey(roomId)) {
            multiUserChatRoomManager.removeRoomNotificationStatusChangedListener(roomId,
                    (IM800MultiUserChatRoomManager.OnRoomNotificationStatusChangedListener) roomNotificationListeners.remove(roomId));
        }

        if (smartNotificationListeners.containsKey(roomId)) {
            multiUserChatRoomManager.removeSmartNotificationStateChangedListener(roomId,
                    (IM800MultiUserChatRoomManager.OnSmartNotificationChangedListener) smartNotificationListeners.remove(roomId));
        }
    }

    private void notifyNotificationStatusChanged(String roomId)
    {
        // Each listener receives only the room id and reads the new status through
        // getRoomNotificationStatus or isSmartNotificationEnabled.
        Iterator iterator = notificationStatusListeners.iterator();

        while (iterator.hasNext()) {
            ((OnNotificationStatusChangedListener) iterator.next()).onNotificationStatusChanged(roomId);
        }
    }

    private void notifyTypingStateChanged(String roomId)
    {
        Iterator iterator = typingStateListeners.iterator();

        while (iterator.hasNext()) {
            ((OnTypingStateChangedListener) iterator.next()).onTypingStateChanged(roomId);
        }
    }

    private void updateRoomNotificationStatus(String roomId, M800RoomNotificationStatus m800NotificationStatus)
    {
        roomNotificationStatuses.put(roomId, m800NotificationStatus);
    }

    private void updateSmartNotification(String roomId, boolean on)
    {
        smartNotificationStates.put(roomId, on);
    }

    private void updateTypingState(String roomId, String userId,
                                   IM800ChatMessageManager.ChatState newState)
    {
        // The TypingState is created lazily on the first chat-state event for a room.
        if (!typingStates.containsKey(roomId)) {
            typingStates.put(roomId, new TypingState());
        }

        TypingState typingState = (TypingState) typingStates.get(roomId);

        // Only Composing and StopComposing change the participants; other chat states leave them
        // as they are.
        switch (newState) {
            case Composing: typingState.addTypingParticipant(userId); break;
            case StopComposing: typingState.removeTypingParticipant(userId); break;
        }
    }

    public void addOnNotificationStatusChangedListener(OnNotificationStatusChangedListener listener)
    {
        notificationStatusListeners.add(listener);
    }

    public void addOnTypingStateChangedListener(OnTypingStateChangedListener listener)
    {
        typingStateListeners.add(listener);
    }

    public String getCurrentRoomId()
    {
        return currentRoomId;
    }

    public M800RoomNotificationStatus getRoomNotificationStatus(String roomId)
    {
        // Rooms with no reported status read as ON.
        return roomNotificationStatuses.get(roomId) != null ?
                (M800RoomNotificationStatus) roomNotificationStatuses.get(roomId) :
                M800RoomNotificationStatus.ON;
    }

    public String getTypingStatus(M800UserProfileManager userProfileManager,
                                  String roomId,
                                  @TYPING_PARTICIPANT_DISPLAY_TYPE int displayType)
    {
        // Returns null when the room has no typing entry or nobody is typing. Example with names
        // [A, B, C]: SHOW_ALL_PARTICIPANTS gives the plural text with "A, B, C",
        // SHOW_LAST_PARTICIPANTS the single-name text with C, and SHOW_NO_PARTICIPANTS or any
        // other value leaves the display list empty and gives the generic text.
        if (typingStates.containsKey(roomId)) {
            TypingState typingState = (TypingState) typingStates.get(roomId);
            List allTypingParticipants = typingState.getTypingParticipantNames(userProfileManager);
            List participantsToDisplay = new ArrayList();

            switch (displayType) {
                case SHOW_ALL_PARTICIPANTS: participantsToDisplay.addAll(allTypingParticipants); break;
                case SHOW_LAST_PARTICIPANTS: {
                    if (allTypingParticipants.size() > 0) {
                        participantsToDisplay.add(allTypingParticipants.get(allTypingParticipants.size() - 1));
                    }
                    break;
                }
                default: break;
            }

            // The check uses the full list, so an empty display list still produces text while
            // anyone is typing.
            if (allTypingParticipants.size() > 0) {
                return buildTypingMessage(stringProvider, participantsToDisplay);
            }
        }


        return null;
    }

    public boolean isInCurrentRoom(String roomId)
    {
        // False for a null roomId and while no current room is set.
        return roomId != null && roomId.equals(currentRoomId);
    }

    public boolean isSmartNotificationEnabled(String roomId)
    {
        // Rooms with no reported state read as enabled.
        return smartNotificationStates.get(roomId) != null ?
                (Boolean) smartNotificationStates.get(roomId) : true;
    }

    public void listenChatRoomEvents(String roomId)
    {
        // Idempotent per room: the chat-state entry doubles as the marker that all three listeners
        // are registered.
        if (chatStateListeners.containsKey(roomId)) {
            return;
        }

        IM800ChatMessageManager.ChatStateListener stateListener =
                new IM800ChatMessageManager.ChatStateListener() {
                    // The callback's roomId parameter shadows the method's, so state is stored
                    // under the id the SDK reports.
                    @Override
                    public void onChatStateChanged(final String roomId,
                                                   String userId,
                                                   IM800ChatMessageManager.ChatState newState)
                    {
                        updateTypingState(roomId, userId, newState);
                        notifyTypingStateChanged(roomId);
                    }
                };

        // Each listener is stored right after it is registered so removeRoomListeners can
        // unregister the same instance.
        chatMessageManager.addChatStateListener(roomId, stateListener);
        chatStateListeners.put(roomId, stateListener);

        IM800MultiUserChatRoomManager.OnRoomNotificationStatusChangedListener notificationListener =
                new IM800MultiUserChatRoomManager.OnRoomNotificationStatusChangedListener() {
                    @Override
                    public void onRoomNotificationStatusChanged(final String roomId,
                                                                M800RoomNotificationStatus m800NotificationStatus)
                    {
                        updateRoomNotificationStatus(roomId, m800NotificationStatus);
                        notifyNotificationStatusChanged(roomId);
                    }
                };

        multiUserChatRoomManager.addOnRoomNotificationStatusChangedListener(roomId, notificationListener);
        roomNotificationListeners.put(roomId, notificationListener);

        IM800MultiUserChatRoomManager.OnSmartNotificationChangedListener smartNotificationListener =
                new IM800MultiUserChatRoomManager.OnSmartNotificationChangedListener() {
                    @Override
                    public void onSmartNotificationChanged(final String roomId, boolean smartNotificationOn)
                    {
                        updateSmartNotification(roomId, smartNotificationOn);
                        notifyNotificationStatusChanged(roomId);
                    }
                };

        multiUserChatRoomManager.addSmartNotificationStateChangedListener(roomId, smartNotificationListener);
        smartNotificationListeners.put(roomId, smartNotificationListener);
    }

    public void removeOnNotificationStatusChangedListener(OnNotificationStatusChangedListener listener)
    {
        notificationStatusListeners.remove(listener);
    }

    public void removeOnTypingStateChangedListener(OnTypingStateChangedListener listener)
    {
        typingStateListeners.remove(listener);
    }

    public void setCurrentRoomId(String roomId)
    {
        currentRoomId = roomId;
    }

    public interface OnTypingStateChangedListener
    {
        void onTypingStateChanged(String roomId);
    }

    private class ChatRoomEventListener extends BaseMucRoomListener
    {
        @Override
        public void onChatRoomCreated(String roomId)
        {
            // Rooms created after construction get their listeners automatically, without a caller
            // invoking listenChatRoomEvents.
            super.onChatRoomCreated(roomId);
            listenChatRoomEvents(roomId);
        }

        @Override
        public void onChatRoomRemoved(String roomId)
        {
            super.onChatRoomRemoved(roomId);
            removeRoomListeners(roomId);
        }
    }

    public interface OnNotificationStatusChangedListener
    {
        void onNotificationStatusChanged(String roomId);
    }
}
