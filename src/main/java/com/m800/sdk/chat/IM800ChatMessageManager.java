/*
 * Declares the message side of the chat API. It covers counting and marking unread messages,
 * paging a room's history, and removing messages. It covers sending text, media, location and
 * ephemeral content, and publishing message events and typing states to registered listeners.
 * Queries return their results directly, except one getChatMessages overload, which reports
 * through RetrieveMessageCallback. Sending, forwarding, resending and sendChatState return an
 * M800ChatRoomError. Listeners can be registered for one room or without a room, and are removed
 * by instance or cleared all at once.
 */
package com.m800.sdk.chat;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.common.IM800FileTransferListener;
import com.m800.sdk.common.M800PacketError;
import com.elvavo.chat.outgoing.M800MessageContent;
import com.elvavo.chat.outgoing.M800Source;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnegative;

public interface IM800ChatMessageManager {

    int getUnreadChatRoomsCount();

    int getUnreadChatMessagesCount();

    @Deprecated
    int getUnreadChatMessagesCount(@NonNull String roomID);

    int markChatMessageAsRead(@NonNull String messageID);

    int markAllChatMessagesAsRead(@NonNull String roomID);

    int getChatMessagesCount(@NonNull String roomID);

    /**
     * The three list-returning getChatMessages overloads take a page size that must not be
     * negative and an ascending flag for sort order. The second and third overloads add an anchor,
     * either a message ID or a date.
     */
    List<IM800ChatMessage> getChatMessages(@NonNull String roomID, @Nonnegative int count, boolean ascending);

    List<IM800ChatMessage> getChatMessages(@NonNull String roomID, @Nonnegative int count, @NonNull String messageID, boolean ascending);

    List<IM800ChatMessage> getChatMessages(@NonNull String roomID, @Nonnegative int count, @NonNull Date date, boolean ascending);

    /**
     * Unlike the list-returning overloads, this one delivers its result through the callback,
     * accepts a null roomID and filters by MessageRetrievalType. The callback is declared to get a
     * non-null list and a nullable error, so callers should check the error rather than treat an
     * empty list as failure.
     */
    void getChatMessages(@Nullable final String roomID,
                         @Nonnegative int count, @NonNull final MessageRetrievalType messageType,
                         boolean ascending,
                         @NonNull final RetrieveMessageCallback callback);

    IM800ChatMessage getChatMessage(@NonNull String messageID);

    IM800ChatMessage getLastNonSystemChatMessage(@NonNull String roomID);

    IM800ChatMessage getLastChatMessage(@NonNull String roomID);

    int removeMessage(@NonNull String messageID);

    int removeMessages(@NonNull String[] messageIDs);

    void removeAllNonSystemChatMessages(@NonNull String roomID);

    void deleteAllMessagesInRoom(@NonNull String roomID);

    /**
     * Both parameters are nullable here, unlike the other removal methods, which require a room ID
     * or message IDs.
     */
    int removeMessages(@Nullable String roomID, @Nullable MessageRetrievalType messageType);

    void setCurrentChatRoomID(@Nullable String roomID);

    void resendDisplayedReceipts();

    /**
     * The overload with a roomID ties the listener to that room, while the other registers it
     * without one. Either way, removeChatMessageListener takes the same listener instance to undo
     * it.
     */
    void addChatMessageListener(String roomID, Listener listener);

    void addChatMessageListener(Listener listener);

    void removeChatMessageListener(Listener listener);

    void clearChatMessageListeners();

    void addChatStateListener(@NonNull String roomID, @NonNull ChatStateListener listener);

    void removeChatStateListener(@NonNull ChatStateListener listener);

    void clearChatStateListeners();

    ChatState getChatState(@NonNull String roomID, @NonNull String participantJID);

    M800ChatRoomError forwardChatMessage(String messageID, String targetRoomID);

    M800ChatRoomError resendChatMessage(@NonNull String messageID);

    Map<String, ChatState> getParticipantsChatStateMap(String roomID);

    M800ChatRoomError sendTextMessage(@NonNull String roomID, @NonNull String message, M800MessageLocation location);

    M800ChatRoomError sendImage(@NonNull String roomID, @NonNull M800Source source, @Nullable M800MessageLocation location);

    M800ChatRoomError sendAudio(@NonNull String roomID, @NonNull M800Source source, @Nullable M800MessageLocation location);

    M800ChatRoomError sendVideo(@NonNull String roomID, @NonNull M800Source source, @Nullable M800Source thumbnailSource, @Nullable M800MessageLocation location);

    M800ChatRoomError sendFile(@NonNull String roomID, @NonNull M800Source source, @Nullable M800Source thumbnailSource, @Nullable M800MessageLocation location);

    /**
     * ttlSeconds is annotated as non-negative. setEphemeralMessageTTL later takes the same unit
     * for an existing message.
     */
    M800ChatRoomError sendEphemeral(@NonNull String roomID, @NonNull M800Source source, @Nonnegative int ttlSeconds, @Nullable M800MessageLocation location);

    M800ChatRoomError sendMessage(@NonNull String roomID, @NonNull M800MessageContent content);

    M800ChatRoomError sendMapLocationMessage(@NonNull String roomID, M800MessageLocation location);

    boolean setEphemeralMessageTTL(@NonNull String messageID, @Nonnegative int ttlSeconds);

    /**
     * A null listener is accepted here.
     */
    boolean setMediaFileTransferListener(@NonNull IM800ChatMessage message, @Nullable IM800FileTransferListener listener);

    byte[] getEphemeralImageBitmapArray(@NonNull String messageID);

    boolean removeEphemeralMessageImage(String messageID);

    M800ChatRoomError sendChatState(@NonNull String roomID, ChatState state);

    /**
     * Only these two typing states exist. getChatState, getParticipantsChatStateMap and
     * ChatStateListener all report one of them per participant.
     */
    enum ChatState {
        Composing,
        StopComposing
    }

    interface ChatStateListener {

        void onChatStateChanged(String roomID, String serviceNumber, ChatState chatState);

    }

    interface Listener {

        void onNewOutgoingChatMessage(IM800ChatMessage chatMessage);

        void onNewIncomingChatMessage(IM800ChatMessage chatMessage, boolean handledQuietly);

        void onMessagesRemoved(String[] messageIDs);

        void onAllMessagesRemoved(String roomID);

        /**
         * The Bundle has the same type that IM800ChatMessage.updateData takes. In ChatMessageBase,
         * updateData reads string values keyed by ChatMessageValue constant names.
         */
        void onChatMessageDataChanged(String messageID, Bundle chatMessageDataBundle);

    }

    /**
     * Used as a filter by the callback-based getChatMessages and by removeMessages(roomID,
     * messageType).
     */
    enum MessageRetrievalType {
        All,
        Chat,
        Call
    }

    interface RetrieveMessageCallback {
        void onMessageRetrieved(@NonNull List<IM800ChatMessage> messages, @Nullable M800PacketError error);
    }

}
