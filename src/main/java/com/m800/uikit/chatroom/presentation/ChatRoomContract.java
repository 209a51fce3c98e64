/*
 * Defines the model-view-presenter pair for the chat room screen. Presenter is bound to a View
 * through UIKitPresenter and receives the screen's user actions and playback events. View is what
 * the presenter calls back to redraw the header, typing status, the message list by row position,
 * selection and delete mode, media playback and error prompts.
 */
package com.m800.uikit.chatroom.presentation;

import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.M800MessageLocation;
import com.m800.uikit.UIKitPresenter;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.ImageChatMessage;
import com.m800.uikit.model.chatmessage.VideoChatMessage;
import com.m800.uikit.util.core.M800CallHelper;
import com.elvavo.chat.outgoing.M800Source;

import java.io.File;

public interface ChatRoomContract {

    /**
     * Calls taking int positions identify rows of the message list: onMessagesInserted passes a
     * start index and a count, onMessageMoved a source index and a target index.
     */
    interface View {

        void updateTitle(String title);

        void updateChatRoomStatus(String status);

        void hideInputView();

        void showInputView();

        void showTypingStatus(String typingStatusText);

        void hideTypingStatus();

        void onMessageUpdated(int changingPosition);

        void onMessagesLoaded();

        void showLoadingMessagesProgressBar();

        void hideLoadingMessagesProgressBar();

        void onNewMessage(int position);

        void refreshMessageList();

        void showInvalidChatRoomError();

        void onMessagesInserted(int start, int count);

        void onMessageMoved(int from, int to);

        void onSendMessageFailed(M800ChatRoomError error);

        void showCaptureImageWindow();

        void showGalleryImageChooser();

        void playVideo(int messageCurrentPosition, VideoChatMessage message);

        void launchPreviewImagePage(ImageChatMessage message);

        void showGoogleMaps();

        void showRecordVideoWindow();

        void onParticipantsLoaded();

        void playAudio();

        void pauseAudio();

        void playNewAudio(String url, long position);

        void onSendAudioSuccess();

        void showMaxVideoFileSizeReachedError();

        void showMaxImageFileSizeReachedError();

        void onModeChanged(int mode);

        /**
         * Both counts arrive together, so the view can show the selected number against the total
         * without asking back.
         */
        void onSelectedMessageCountChanged(int selectedCount, int totalCount);

        void showNoSelectedMessagesToast();

        void onMessageSelectedStateChanged(int position);

        void showDeletedMessagesSuccessfullyToast(int count);

        void showCannotPlayAudioDuringCallError();

        void showCannotPlayVideoDuringCallError();

        /**
         * The count of messages affected is passed so the prompt can state it.
         */
        void showConfirmDeleteDialog(int count);

        void onProfileLoaded(UserProfile userProfile);

        void onMessagesRemoved();

    }

    /**
     * Actions cover sending each message kind, loading the room and older messages, selecting and
     * deleting messages, calls made through an M800CallHelper, and audio playback feedback.
     */
    interface Presenter extends UIKitPresenter<View> {

        void sendVoiceMessage(File file);

        void loadMoreMessages();

        void loadChatRoom();

        void resendMessage(String messageId);

        void invokeFileStateAction(int position);

        void startOneToOneOnnetCall(String jid, M800CallHelper callHelper);

        void sendTextMessage(String messageText);

        void sendImageMessage(M800Source source);

        void sendVideoMessage(M800Source source);

        void previewImage(ImageChatMessage imageChatMessage);

        void sendLocationMessage(M800MessageLocation location);

        void requestProfile(String jid);

        boolean switchMode(int mode);

        void enterDeleteMode(int position);

        void toggleMessageSelection(int position);

        void deleteSelectedMessages(boolean isConfirmed);

        void copyMessage(int position);

        void startVideoCall(M800CallHelper callHelper);

        void startAudioCall(M800CallHelper callHelper);

        void endCall(M800CallHelper callHelper);

        void sendTypingState(boolean isTyping);

        void setIsReadingMessage(boolean isReading);

        void pauseAudioPlayback();

        /**
         * Progress and completion come in one call: the current position plus a flag for whether
         * playback has finished.
         */
        void onAudioPlayPositionUpdated(long currentPosition, boolean isFinished);

        void onAudioPlaybackError();

        void onAudioPlaybackFinished();

    }
}
