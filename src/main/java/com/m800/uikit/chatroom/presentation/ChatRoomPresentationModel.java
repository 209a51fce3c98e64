/*
 * Holds the chat room screen's state in memory: the ordered message list, file transfer and media
 * playback states keyed by message id, the set of messages selected in delete mode, and room
 * details. From the list it derives what the list view needs: a view type per row that packs
 * bubble direction and grouping together with the message type, the layouts for that view type,
 * action menu items, transfer percentages and button types. It also answers day header and
 * grouping questions for the item decoration. Mode changes are pushed to registered listeners.
 * Every position argument indexes the messages list, so it must be read against the list state the
 * view currently shows.
 */
package com.m800.uikit.chatroom.presentation;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.uikit.PresentationModel;
import com.m800.uikit.R;
import com.m800.uikit.chatroom.views.ChatMessageListItemDecoration;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.ChatMessage;
import com.m800.uikit.model.chatmessage.FileChatMessage;
import com.m800.uikit.model.chatmessage.FileTransferState;
import com.m800.uikit.model.chatmessage.MediaPlaybackState;
import com.m800.uikit.util.core.M800UserProfileManager;
import com.m800.uikit.widget.MessageBubbleAvailableWidthMeasurer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomPresentationModel implements PresentationModel, ChatMessageListItemDecoration.Adapter {

    /**
     * setMode broadcasts these values to OnModeSwitchListener instances; isItemSelectable only
     * allows selection in MODE_DELETE_MESSAGE.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DELETE_MESSAGE = 1;

    //Bubble layout types, starts with 0
    public static final int BUBBLE_INCOMING_CONSECUTIVE = 0;
    /**
     * Incoming types sit at 0 and 1 and outgoing at 10 and 11, so multiplying by 100 in
     * getItemViewType leaves room for a message type in the last two digits.
     */
    public static final int BUBBLE_INCOMING_FIRST = 1;
    public static final int BUBBLE_OUTGOING_CONSECUTIVE = 10;
    public static final int BUBBLE_OUTGOING_FIRST = 11;
    /**
     * Control messages get view type 1200 plus their type, which decodes back to this value;
     * getContainerLayoutResId has no layout for it and returns 0.
     */
    public static final int BUBBLE_CUSTOM = 12;

    /**
     * Values returned by getMessageActionMenuListItem after mapping a dialog row index.
     */
    public static final int LIST_ITEM_COPY = 0;
    public static final int LIST_ITEM_DELETE = 1;

    private IM800ChatRoom.ChatRoomType roomType;
    private String roomId;
    private String userJid;
    private String roomTitle;
    private String roomStatus;
    private int mode;
    /**
     * Set only in the constructor, to 0.
     */
    private int typingParticipantDisplayType;
    private File captureFileForSending;
    private M800UserProfileManager userProfileManager;
    private MessageBubbleAvailableWidthMeasurer.MeasureResult bubbleAvailableWidthResult;
    private Set<OnModeSwitchListener> modeSwitchListeners = new ArraySet<>();
    /**
     * Holds message objects rather than ids, so membership depends on ChatMessage equality;
     * removeMessagesByIds does not touch this set, only clearMessageSelections empties it.
     */
    private Set<ChatMessage> selectedMessages = new ArraySet<>();

    private boolean inRoom = true;
    private boolean profileNameVisible = false;
    /**
     * Grows on every getChatRoomUserProfile call, including calls made while no profile manager is
     * set.
     */
    private Set<String> requestedUserProfileJids = new ArraySet<>();
    private boolean currentUserTyping = false;
    /**
     * Final, so setChatMessages and the other mutators change contents in place; getChatMessages
     * hands out copies.
     */
    private final List<ChatMessage<?>> messages = new ArrayList<>();
    /**
     * Entries are created lazily by the ensure methods or replaced by putFileMessageState.
     */
    private final Map<String, FileTransferState> fileTransferStates = new ArrayMap<>();
    private final Map<String, MediaPlaybackState> mediaPlaybackStates = new ArrayMap<>();
    /**
     * While null, setCurrentMediaPosition and setCurrentMediaState do nothing, and
     * getCurrentAudioPlaybackMessagePosition returns -1.
     */
    private String currentAudioPlaybackMessageId;
    private boolean loadingMoreMessages = false;
    /**
     * getDayHeader shows a header on the top row only when that row carries this id.
     */
    private String earliestMessageId;

    /**
     * Group rooms show sender names on incoming bubbles; any other room type hides them.
     */
    public ChatRoomPresentationModel(IM800ChatRoom.ChatRoomType roomType, String roomId) {
        this.roomType = roomType;
        this.roomId = roomId;
        if (roomType == IM800ChatRoom.ChatRoomType.GROUP) {
            setProfileNameVisible(true);
        } else {
            setProfileNameVisible(false);
        }
        setTypingParticipantDisplayType(0);
    }

    /**
     * Creates the entry on first use so the setters can call get() on the map without a null
     * check; an existing entry is kept as is.
     */
    private void ensureFileTransferState(String messageId) {
        if (!fileTransferStates.containsKey(messageId)) {
            fileTransferStates.put(messageId, new FileTransferState(messageId));
        }
    }

    private void ensureMediaPlaybackState(String messageId) {
        if (!mediaPlaybackStates.containsKey(messageId)) {
            mediaPlaybackStates.put(messageId, new MediaPlaybackState());
        }
    }

    /**
     * A null id is ignored, which is how calls made with no current audio message become no-ops.
     */
    public void setMediaPosition(String messageId, long currentPosition) {
        if (messageId != null) {
            ensureMediaPlaybackState(messageId);
            mediaPlaybackStates.get(messageId).setCurrentPlayPosition(currentPosition);
        }
    }

    public void setCurrentMediaPosition(long currentPosition) {
        setMediaPosition(currentAudioPlaybackMessageId, currentPosition);
    }

    public void setMediaState(String messageId, int state) {
        if (messageId != null) {
            ensureMediaPlaybackState(messageId);
            mediaPlaybackStates.get(messageId).setState(state);
        }
    }

    public void setCurrentMediaState(int state) {
        setMediaState(currentAudioPlaybackMessageId, state);
    }


    /**
     * Replaces any existing entry, unlike the ensure path, which keeps it.
     */
    public void putFileMessageState(String messageId, FileTransferState state) {
        fileTransferStates.put(messageId, state);
    }

    public void setFileMessageState(String messageId, int state) {
        ensureFileTransferState(messageId);
        fileTransferStates.get(messageId).setState(state);
    }

    public void setFileMessageProgress(String messageId, long transferredSize) {
        ensureFileTransferState(messageId);
        fileTransferStates.get(messageId).setTransferredSize(transferredSize);
    }

    public boolean hasFileMessageState(String messageId) {
        return fileTransferStates.containsKey(messageId);
    }

    /**
     * Unknown ids report false without creating any state.
     */
    public boolean isMediaPlaying(String messageId) {
        if (mediaPlaybackStates.containsKey(messageId)) {
            return mediaPlaybackStates.get(messageId).isPlaying();
        }
        return false;
    }

    public boolean isMediaFinished(String messageId) {
        if (mediaPlaybackStates.containsKey(messageId)) {
            return mediaPlaybackStates.get(messageId).isFinished();
        }
        return false;
    }

    /**
     * True only when an entry exists and is in STATE_PROCESSING.
     */
    public boolean isPreparingFileTransfer(String messageId) {
        return fileTransferStates.containsKey(messageId) && fileTransferStates.get(messageId).getState() == FileTransferState.STATE_PROCESSING;
    }

    /**
     * Creates the entry if needed, then sets it to idle with zero bytes transferred.
     */
    public void resetFileMessageState(String messageId) {
        setFileMessageState(messageId, FileTransferState.STATE_IDLE);
        setFileMessageProgress(messageId, 0);
    }

    public void setBubbleAvailableWidthResult(MessageBubbleAvailableWidthMeasurer.MeasureResult bubbleAvailableWidthResult) {
        this.bubbleAvailableWidthResult = bubbleAvailableWidthResult;
    }

    public void addOnModeSwitchedListener(OnModeSwitchListener l) {
        modeSwitchListeners.add(l);
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    private void setProfileNameVisible(boolean profileNameVisible) {
        this.profileNameVisible = profileNameVisible;
    }

    public boolean isProfileNameVisibleInMessages() {
        return profileNameVisible;
    }

    private void setTypingParticipantDisplayType(int typingParticipantDisplayType) {
        this.typingParticipantDisplayType = typingParticipantDisplayType;
    }

    public int getTypingParticipantDisplayType() {
        return typingParticipantDisplayType;
    }

    public boolean hasRequestedUserProfileJid(String jid) {
        return requestedUserProfileJids.contains(jid);
    }

    public void addRequestUserProfileJid(String jid) {
        requestedUserProfileJids.add(jid);
    }

    @Override
    public void saveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreInstanceState(Bundle savedState) {
    }

    public void setUserProfileManager(M800UserProfileManager userProfileManager) {
        this.userProfileManager = userProfileManager;
    }

    /**
     * Copies the elements into the model's own list, so later changes to the caller's list do not
     * reach it.
     */
    public void setChatMessages(List<ChatMessage<?>> chatMessages) {
        messages.clear();
        messages.addAll(chatMessages);
    }

    public void setCurrentAudioPlaybackMessageId(String messageId) {
        this.currentAudioPlaybackMessageId = messageId;
    }

    public void setEarliestMessageId(String earliestMessageId) {
        this.earliestMessageId = earliestMessageId;
    }

    /**
     * A null or empty room id means the room has not been created yet.
     */
    public boolean isRoomCreated() {
        return !TextUtils.isEmpty(roomId);
    }

    public IM800ChatRoom.ChatRoomType getChatRoomType() {
        return roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The jid is recorded as requested before the lookup, so hasRequestedUserProfileJid turns true
     * even when this returns null.
     */
    public UserProfile getChatRoomUserProfile(String jid) {
        addRequestUserProfileJid(jid);
        if (userProfileManager != null) {
            return userProfileManager.getUserProfile(jid);
        }
        return null;
    }

    public String getUserJid() {
        return userJid;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    @Override
    public boolean isItemSelected(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return selectedMessages.contains(messages.get(position));
    }

    public void toggleItemSelected(int position) {
        setItemSelected(position, isItemSelected(position) ? false : true);
    }

    @Override
    public boolean isItemSelectable(int position) {
        ChatMessage chatMessage = messages.get(position);
        // Control messages can never be selected, and nothing is selectable outside delete mode.
        return mode == MODE_DELETE_MESSAGE && chatMessage.getType() != ChatMessage.MESSAGE_TYPE_CONTROL_MESSAGE;
    }

    /**
     * Out-of-range positions are ignored silently; selecting an already selected message leaves
     * the set unchanged.
     */
    public void setItemSelected(int position, boolean selected) {
        if (position >= 0 && position < messages.size()) {
            ChatMessage message = messages.get(position);
            if (selected) {
                if (!selectedMessages.contains(message)) {
                    selectedMessages.add(message);
                }
            } else {
                selectedMessages.remove(message);
            }
        }
    }

    public int getSelectedMessageCount() {
        return selectedMessages.size();
    }

    public Set<String> getSelectedMessageIds() {
        Set<String> messageIds = new ArraySet<>();
        for (ChatMessage message : selectedMessages) {
            messageIds.add(message.getMessageId());
        }
        return messageIds;
    }

    public void clearMessageSelections() {
        selectedMessages.clear();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Listeners are notified even when the mode is unchanged.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyModeSwitched(mode);
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(String roomStatus) {
        this.roomStatus = roomStatus;
    }

    private void notifyModeSwitched(int mode) {
        for (OnModeSwitchListener l : modeSwitchListeners) {
            l.onModeSwitch(mode);
        }
    }

    /**
     * Text messages get Copy then Delete, any other type only Delete; the order must match
     * getMessageActionMenuListItem.
     */
    public String []getMessageActions(Resources resources, int position) {
        ChatMessage message = getChatMessageAt(position);
        if (message.getType() == ChatMessage.MESSAGE_TYPE_TEXT) {
            return new String[]{
                    resources.getString(R.string.uikit_copy),
                    resources.getString(R.string.uikit_delete)};
        } else {
            return new String[]{resources.getString(R.string.uikit_delete)};
        }
    }

    /**
     * Maps a dialog row index to a LIST_ITEM value: for a text message row 0 is COPY and row 1 is
     * DELETE; for any other type row 0 is DELETE and row 1 throws.
     */
    public int getMessageActionMenuListItem(int position, int item) {
        ChatMessage message = getChatMessageAt(position);
        if (message.getType() == ChatMessage.MESSAGE_TYPE_TEXT) {
            switch (item) {
                case 0:
                    return LIST_ITEM_COPY;
                case 1:
                    return LIST_ITEM_DELETE;
                default:
                    throw new IllegalArgumentException("position not exist");
            }
        } else {
            switch (item) {
                case 0:
                    return LIST_ITEM_DELETE;
                default:
                    throw new IllegalArgumentException("position not exist");
            }
        }
    }

    /**
     * A position past the end gives false instead of throwing, but a negative one still throws
     * from get.
     */
    public boolean hasMessageActions(int position) {
        return messages.size() > position && messages.get(position).getType() != ChatMessage.MESSAGE_TYPE_CONTROL_MESSAGE;
    }

    /**
     * Builds one label per phone number, in the contact's order. Types 2, 3 and 1 get dedicated
     * labels; any other type uses the uikit_elvavo_out_dialog_other label.
     */
    public String[] getElvavoOutItems(Resources resources, UserProfile profile) {

        List<String> items = new ArrayList<>();
        // Requires the profile to carry a native contact; with no phone numbers the result is an
        // empty array.
        for (NativeContact.PhoneNumber phoneNumber : profile.getNativeContact().getPhoneNumbers()){

            switch(phoneNumber.getType()) {
                case 2:
                    items.add(resources.getString(R.string.uikit_mobile_param, phoneNumber.getPhoneNumber()));
                    break;
                case 3:
                    items.add(resources.getString(R.string.uikit_work_param, phoneNumber.getPhoneNumber()));
                    break;
                case 1:
                    items.add(resources.getString(R.string.uikit_other_param, phoneNumber.getPhoneNumber()));
                    break;
                default:
                    items.add(resources.getString(R.string.uikit_elvavo_out_dialog_other, phoneNumber.getPhoneNumber()));
            }

        }

        return items.toArray(new String[0]);

    }

    /**
     * Appends to the end, below the current last row.
     */
    public void addNewChatMessage(ChatMessage<?> message) {
        messages.add(message);
    }

    public List<ChatMessage<?>> getChatMessages() {
        return new ArrayList<>(messages);
    }

    public void removeAllMessages() {
        messages.clear();
    }

    /**
     * Matches by message id across the whole list, so the cost is ids times messages; ids with no
     * match are ignored.
     */
    public void removeMessagesByIds(Set<String> messageIds) {
        Set<ChatMessage> removingMessages = new ArraySet<>();
        for (String messageId : messageIds) {
            for (ChatMessage message : messages) {
                if (message.getMessageId().equals(messageId)) {
                    removingMessages.add(message);
                }
            }
        }
        messages.removeAll(removingMessages);
    }

    /**
     * Removes the first occurrence, then inserts at toPosition counted on the shortened list: in a
     * five-item list, moving the item at 1 to 3 leaves it at index 3. A message not already in the
     * list is still inserted, so the list grows.
     */
    public void moveChatMessage(ChatMessage chatMessage, int toPosition) {
        messages.remove(chatMessage);
        messages.add(toPosition, chatMessage);
    }

    public void insertChatMessages(List<ChatMessage<?>> newMessages) {
        // Prepends the batch in its own order, so it lands above the current first row and every
        // existing position shifts by the batch size.
        messages.addAll(0, newMessages);
    }

    public File getCaptureFileForSending() {
        return captureFileForSending;
    }

    public void setCaptureFileForSending(File captureFileForSending) {
        this.captureFileForSending = captureFileForSending;
    }

    public int getMessageCount() {
        return messages.size();
    }

    public ChatMessage getChatMessageAt(int position) {
        return messages.get(position);
    }

    /**
     * Linear search; returns null when no message has that id.
     */
    public ChatMessage getChatMessageById(String messageId) {
        for (ChatMessage message : messages) {
            if (message.getMessageId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    public int getMessagePosition(ChatMessage message) {
        return messages.indexOf(message);
    }

    /**
     * Returns -1 when the id is absent or null, since equals(null) is false for every message.
     */
    public int getMessagePosition(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId().equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    public String getCurrentAudioPlaybackMessageId() {
        return currentAudioPlaybackMessageId;
    }

    public int getCurrentAudioPlaybackMessagePosition() {
        return getMessagePosition(currentAudioPlaybackMessageId);
    }

    public boolean isCurrentUserTyping() {
        return currentUserTyping;
    }

    public void setCurrentUserTyping(boolean currentUserTyping) {
        this.currentUserTyping = currentUserTyping;
    }

    public void setLoadingMoreMessages(boolean loadingMoreMessages) {
        this.loadingMoreMessages = loadingMoreMessages;
    }

    public boolean isLoadingMoreMessages() {
        return loadingMoreMessages;
    }

    public String getEarliestMessageId() {
        return earliestMessageId;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    // The view type holds the bubble direction type in the hundreds and the message type in the remainder
    public int getItemViewType(int position) {
        // Example: a control message of type t gives 1200 + t; an incoming message of type 1 that
        // follows one from the same sender gives 0 * 100 + 1 = 1; the same message after an
        // outgoing one gives 101.
        ChatMessage message = messages.get(position);
        ChatMessage previousMessage = getPreviousChatMessage(position);

        if (message.getType() == ChatMessage.MESSAGE_TYPE_CONTROL_MESSAGE) {
            return 1200 + message.getType();
        } else if (previousMessage != null && previousMessage.getType() == ChatMessage.MESSAGE_TYPE_CONTROL_MESSAGE) {
            if (message.isOutgoing()) {
                return 1100 + message.getType();
            } else {
                return 100 + message.getType();
            }
        } else {
            // The packing holds only while message types stay below 100, since
            // getChatDirectionType and getChatMessageType split on 100.
            return getBubbleType(position) * 100 + message.getType();
        }
    }

    public int getChatDirectionType(int viewType) {
        return viewType / 100;
    }

    public int getChatMessageType(int viewType) {
        return viewType % 100;
    }

    /**
     * Outgoing messages start a group unless the previous message is also outgoing; incoming ones
     * start a group unless the previous message is incoming, from the same jid and not a control
     * message.
     */
    private int getBubbleType(int position) {
        ChatMessage message = messages.get(position);
        ChatMessage previousMessage = getPreviousChatMessage(position);

        if (message.isOutgoing()) {
            if (previousMessage == null || !previousMessage.isOutgoing()) {
                return ChatRoomPresentationModel.BUBBLE_OUTGOING_FIRST;
            } else {
                return ChatRoomPresentationModel.BUBBLE_OUTGOING_CONSECUTIVE;
            }
        } else {
            if (previousMessage == null || previousMessage.isOutgoing() || !previousMessage.getJid().equals(message.getJid()) || previousMessage.getType() == ChatMessage.MESSAGE_TYPE_CONTROL_MESSAGE) {
                return ChatRoomPresentationModel.BUBBLE_INCOMING_FIRST;
            } else {
                return ChatRoomPresentationModel.BUBBLE_INCOMING_CONSECUTIVE;
            }
        }
    }

    /**
     * Null for position 0, which every caller treats as starting a new group.
     */
    private ChatMessage getPreviousChatMessage(int position) {
        ChatMessage previousMessage = null;
        if (position > 0) {
            previousMessage = messages.get(position - 1);
        }
        return previousMessage;
    }

    public @LayoutRes
    int getContainerLayoutResId(int viewType) {
        // Direction 12 for control messages falls to the default, as does any unknown value,
        // giving 0 for no container layout.
        switch (getChatDirectionType(viewType)) {
            case ChatRoomPresentationModel.BUBBLE_INCOMING_CONSECUTIVE:
                return R.layout.chat_bubble_incoming2;
            case ChatRoomPresentationModel.BUBBLE_INCOMING_FIRST:
                return R.layout.chat_bubble_incoming1;
            case ChatRoomPresentationModel.BUBBLE_OUTGOING_CONSECUTIVE:
                return R.layout.chat_bubble_outgoing2;
            case ChatRoomPresentationModel.BUBBLE_OUTGOING_FIRST:
                return R.layout.chat_bubble_outgoing1;
            default:
                return 0;
        }
    }

    public @LayoutRes
    int getContentLayoutResId(int viewType) {
        // Types 0 and 50 share the text layout; any type not listed returns 0.
        switch (getChatMessageType(viewType)) {
            case 0:
            case 50:
                return R.layout.chat_bubble_text;
            case 1:
                return R.layout.chat_bubble_image;
            case 2:
                return R.layout.chat_bubble_video;
            case 3:
                return R.layout.chat_bubble_audio;
            case 4:
                return R.layout.chat_bubble_location;
            case 5:
                return R.layout.chat_bubble_control_message;
            default:
                return 0;
        }
    }

    /**
     * Returns 0 until setBubbleAvailableWidthResult has supplied a measurement.
     */
    public int getBubbleAvailableWidth(@LayoutRes int viewType) {
        if (bubbleAvailableWidthResult != null) {
            return bubbleAvailableWidthResult.getAvailableWidth(viewType);
        } else {
            return 0;
        }
    }

    public boolean isProfileVisibleInMessage(int position) {
        // The sender's profile shows only on the first bubble of an incoming group, and never on
        // control messages.
        if (messages.get(position).getType() == ChatMessage.MESSAGE_TYPE_CONTROL_MESSAGE) {
            return false;
        }
        return getBubbleType(position) == BUBBLE_INCOMING_FIRST;
    }

    public
    @DrawableRes
    int getPlaybackStateDrawable(String messageId) {
        // Returns the play icon for every id; the id is not consulted.
        return R.drawable.ic_im_icon_audio_note_play;
    }

    /**
     * State 2 reports 100 and state 1 reports the rounded-up share of the file size; a missing
     * entry or any other state reports 0. Example: 250 of 1000 bytes gives 25, and 1 of 1000 gives
     * ceil(0.1) = 1.
     */
    public int getFileTransferredPercentage(String messageId) {
        int percentage = 0;
        if (fileTransferStates.containsKey(messageId)) {
            FileTransferState state = fileTransferStates.get(messageId);
            switch (state.getState()) {
                case 2:
                    percentage = 100;
                    break;
                case 1:
                    ChatMessage message = getChatMessageById(state.getMessageId());
                    if (message instanceof FileChatMessage) {
                        FileChatMessage msg = (FileChatMessage) message;
                        percentage = (int) Math.ceil((float) state.getTransferredSize() / (float) msg.getFileSize() * 100);
                    } else {
                        // Reached when the entry's message is not a FileChatMessage in the current
                        // list, including when it is not in the list at all.
                        throw new IllegalStateException("something wrong, cannot get transfer progress");
                    }
                    break;
            }
        }
        return percentage;
    }

    public int getFileTransferState(String messageId) {
        FileTransferState state = fileTransferStates.get(messageId);
        // -1 means no transfer entry for this id.
        return state != null ? state.getState() : -1;
    }

    public long getMediaPlayPosition(String messageId) {
        if (mediaPlaybackStates.containsKey(messageId)) {
            return mediaPlaybackStates.get(messageId).getCurrentPlayPosition();
        }
        // -1 means no playback entry for this id.
        return -1L;
    }

    /**
     * Outgoing: state 1 gives 1, state 3 gives 3 and anything else gives 2. Incoming: state 1
     * gives 1, state 2 gives 2 and anything else gives 0. Returns -1 with no entry or when the
     * message is not a FileChatMessage in the list.
     */
    public int getFileTransferStateButtonType(String messageId) {
        if (fileTransferStates.containsKey(messageId)) {
            FileTransferState state = fileTransferStates.get(messageId);
            int transferState = state.getState();
            ChatMessage message = getChatMessageById(state.getMessageId());
            if (message instanceof FileChatMessage) {
                if (message.isOutgoing()) {
                    switch (transferState) {
                        case 1:
                            return 1;
                        case 3:
                            return 3;
                        default:
                            return 2;
                    }
                } else {
                    switch (transferState) {
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        default:
                            return 0;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public boolean isNextItemUserConsecutiveMessage(int position) {
        // The last row has no successor, so jid stays null and viewType stays -1, and both
        // branches below return false.
        if (messages.size() != 0 && position < messages.size()) {
            String jid = null;
            int viewType = -1;
            if (position < (messages.size() - 1)) {
                jid = messages.get(position + 1).getJid();
                viewType = messages.get(position + 1).getType();
            }
            if (messages.get(position).getType() == ChatMessage.MESSAGE_TYPE_CONTROL_MESSAGE) {
                // A control message counts as consecutive only when the next row's type is 5.
                return viewType == 5;
            }
            String currentJid = messages.get(position).getJid();

            return jid != null && currentJid.equals(jid);
        }
        return false;
    }

    @Override
    public String getDayHeader(int position) {
        String nextPreviousItemDay;
        boolean currentMessageFirstItem;
        if (messages.size() == 0 || position >= messages.size()) {
            return null;
        }
        String currentItemDay;
        if (position > 0) {
            nextPreviousItemDay = messages.get(position - 1).getFormattedDay();
        } else {
            nextPreviousItemDay = null;
        }
        currentItemDay = messages.get(position).getFormattedDay();

        // At position 0 a header appears only when that row is the earliest message, so the top
        // row of a partly loaded history gets none.
        currentMessageFirstItem = messages.get(position).getMessageId().equals(earliestMessageId);

        // Example: the top row whose id equals earliestMessageId gets its day; a row at position 4
        // whose day differs from the day at position 3 gets its day; every other row gets null.
        if (((nextPreviousItemDay == null) && currentMessageFirstItem) ||
                (nextPreviousItemDay != null && !currentItemDay.equals(nextPreviousItemDay))) {
            return currentItemDay;
        }
        return null;
    }

    @Override
    public boolean isOutgoingMessage(int position) {
        return messages.get(position).isOutgoing();
    }

    /**
     * Registered through addOnModeSwitchedListener; the set holds each listener once.
     */
    public interface OnModeSwitchListener {
        void onModeSwitch(int mode);
    }
}
