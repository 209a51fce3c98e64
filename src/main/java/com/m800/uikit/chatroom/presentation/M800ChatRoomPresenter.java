/*
 * Runs a chat room screen: it loads and pages the room's messages into a shared presentation
 * model, keeps that model current from chat, file-transfer, typing and profile events, and turns
 * user actions into SDK calls and view updates. Asynchronous work goes through interactors whose
 * static callback classes hand each result back to a private handle method, which changes the
 * model first and then tells the view which rows changed. Listeners are registered only once the
 * model reports a created room, either from attachView or from onRoomCreated, and are removed on
 * detachView. Subclasses supply room info and participant profiles and may override the call and
 * status hooks.
 */
package com.m800.uikit.chatroom.presentation;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.M800MessageLocation;
import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.chatroom.interactor.ChatRoomInfoInteractor;
import com.m800.uikit.chatroom.interactor.DeleteMessagesInteractor;
import com.m800.uikit.chatroom.interactor.InsertMessageInteractor;
import com.m800.uikit.chatroom.interactor.LoadMessageInteractor;
import com.m800.uikit.chatroom.interactor.UpdateMessageInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.interactor.ResendMessageInteractor;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.AudioChatMessage;
import com.m800.uikit.model.chatmessage.ChatMessage;
import com.m800.uikit.model.chatmessage.FileChatMessage;
import com.m800.uikit.model.chatmessage.FileTransferState;
import com.m800.uikit.model.chatmessage.ImageChatMessage;
import com.m800.uikit.model.chatmessage.TextChatMessage;
import com.m800.uikit.model.chatmessage.VideoChatMessage;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.StringUtils;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.m800.uikit.util.core.M800UserProfileManager;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.file.M800FileContent;
import com.elvavo.chat.outgoing.file.M800FileSource;
import com.elvavo.filetransfer.M800MessageFileManager;
import com.elvavo.filetransfer.M800MessageFileTransferFilter;
import com.elvavo.filetransfer.M800MessageFileTransferListener;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Base presenter for chat rooms; the model holds the list, selection, file-transfer and
 * audio-playback state, and this class decides when that state changes and which view
 * notifications follow.
 */
public abstract class M800ChatRoomPresenter extends UIKitBasePresenter<ChatRoomContract.View> implements ChatRoomContract.Presenter {

    /**
     * A single shared instance for the whole class, handed to the base presenter through
     * getEmptyView.
     */
    private static final ChatRoomContract.View EMPTY_VIEW = new NoOpChatRoomView();

    /**
     * Each interactor callback is built once with this presenter and reused for every request of
     * its kind, so results are routed back to the matching handle method.
     */
    private LoadMessagesCallback mLoadMessagesCallback = new LoadMessagesCallback(this);
    private UpdateMessageCallback mUpdateMessageCallback = new UpdateMessageCallback(this);
    private DeleteMessagesCallback mDeleteMessagesCallback = new DeleteMessagesCallback(this);
    private InsertMessageCallback mInsertMessageCallback = new InsertMessageCallback(this);
    private ChatRoomInfoCallback mChatRoomInfoCallback = new ChatRoomInfoCallback(this);
    private ResendMessageCallback mResendMessageCallback = new ResendMessageCallback(this);

    /**
     * These observers are inner classes that share this presenter's model and view; addListeners
     * and removeListeners must register and unregister these same instances.
     */
    private ChatMessageObserver mChatMessageObserver = new ChatMessageObserver();
    private FileTransferObserver mFileTransferObserver = new FileTransferObserver();
    private UserProfileObserver mUserProfileObserver = new UserProfileObserver();

    protected ChatRoomPresentationModel mChatRoomPresentationModel;
    private IM800ChatMessageManager mChatMessageManager;
    private M800MessageFileManager mMessageFileManager;
    private M800CallSessionManager mCallSessionManager;
    protected M800UserProfileManager mM800UserProfileManager;
    private M800ChatRoomManager mM800ChatRoomManager;

    private LoadMessageInteractor mLoadMessageInteractor;
    private UpdateMessageInteractor mUpdateMessageInteractor;
    private DeleteMessagesInteractor mDeleteMessagesInteractor;
    private InsertMessageInteractor mInsertMessageInteractor;
    private ResendMessageInteractor mResendMessageInteractor;

    private TypingStateObserver mTypingStateObserver;

    private M800UIKitConfiguration mConfiguration;

    /**
     * Reads the SDK managers and builds the interactors, then stores the signed-in user's JID in
     * the model so the model can tell the user's messages apart from others'.
     */
    public M800ChatRoomPresenter(ModuleManager moduleManager, ChatRoomPresentationModel chatRoomPM) {
        super(moduleManager);
        mChatRoomPresentationModel = chatRoomPM;
        mChatMessageManager = getM800SdkModule().getChatMessageManager();
        mMessageFileManager = getM800SdkModule().getMessageFileManager();
        mCallSessionManager = moduleManager.getM800SdkModule().getCallSessionManager();
        mM800UserProfileManager = moduleManager.getContactModule().getUserProfileManager();
        mM800ChatRoomManager = moduleManager.getChatModule().getChatRoomManager();
        mLoadMessageInteractor = new LoadMessageInteractor(moduleManager);
        mUpdateMessageInteractor = new UpdateMessageInteractor(moduleManager);
        mDeleteMessagesInteractor = new DeleteMessagesInteractor(moduleManager);
        mInsertMessageInteractor = new InsertMessageInteractor(moduleManager);
        mResendMessageInteractor = new ResendMessageInteractor(moduleManager);
        mTypingStateObserver = new TypingStateObserver();

        mChatRoomPresentationModel.setUserJid(mM800UserProfileManager.getCurrentJid());
        mConfiguration = moduleManager.getUtilsModule().getConfiguration();
    }

    /**
     * Plays only when the row at the position is a video message; any other message type is
     * ignored.
     */
    private void playVideoMessage(int selectedPosition) {
        ChatMessage chatMessage = mChatRoomPresentationModel.getChatMessageAt(selectedPosition);
        if (chatMessage instanceof VideoChatMessage) {
            VideoChatMessage videoChatMessage = (VideoChatMessage) chatMessage;
            getView().playVideo(selectedPosition, videoChatMessage);
        }
    }

    /**
     * A file-transfer state of -1 in the result means the message carries no file, so no state
     * entry is made. The new message is appended and the view is told about the last index. When
     * it is the only message, for example the first message "a" in an empty room, it becomes the
     * earliest id, so loadMoreMessages sees "a" at index 0, finds it equal to the earliest id and
     * does not page further.
     */
    private void handleInsertedMessage(InsertMessageInteractor.Result result) {
        ChatMessage chatMessage = result.getChatMessage();
        if (chatMessage != null) {
            final String messageId = chatMessage.getMessageId();
            if (result.getFileTransferState() != -1) {
                FileTransferState fileTransferState = new FileTransferState(messageId);
                fileTransferState.setState(result.getFileTransferState());
                mChatRoomPresentationModel.putFileMessageState(chatMessage.getMessageId(), fileTransferState);
            }
            mChatRoomPresentationModel.addNewChatMessage(chatMessage);
            getView().onNewMessage(mChatRoomPresentationModel.getMessageCount() - 1);
            if (mChatRoomPresentationModel.getMessageCount() == 1) {
                mChatRoomPresentationModel.setEarliestMessageId(messageId);
            }
        }
    }

    /**
     * A null anchor id asks for the initial page; loadMoreMessages passes the oldest shown id
     * instead, and handleLoadedMessages uses the loading-more flag to tell the two apart.
     */
    private void loadMessages() {
        getView().showLoadingMessagesProgressBar();
        mLoadMessageInteractor.execute(new LoadMessageInteractor.Param(null, mChatRoomPresentationModel.getRoomId()), mLoadMessagesCallback);
    }

    /**
     * Routes load results to handleLoadedMessages; both outcomes hide the progress bar.
     */
    private static class LoadMessagesCallback extends M800UIKitInteractorCallback<M800ChatRoomPresenter, LoadMessageInteractor.Param, Void, LoadMessageInteractor.Result> {
        public LoadMessagesCallback(M800ChatRoomPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onFailure(M800ChatRoomPresenter presenter, LoadMessageInteractor.Param param, Exception e) {
            // Clearing the flag on failure lets a later loadMoreMessages call try again instead of
            // being blocked by its first guard.
            presenter.mChatRoomPresentationModel.setLoadingMoreMessages(false);
            presenter.getView().hideLoadingMessagesProgressBar();
        }

        @Override
        protected void onSuccess(M800ChatRoomPresenter presenter, LoadMessageInteractor.Param param, LoadMessageInteractor.Result result) {
            presenter.getView().hideLoadingMessagesProgressBar();
            presenter.handleLoadedMessages(result);
        }
    }

    /**
     * Only success is handled; a failed update leaves the model and view unchanged.
     */
    private static class UpdateMessageCallback extends M800UIKitInteractorCallback<M800ChatRoomPresenter, UpdateMessageInteractor.Param, Void, UpdateMessageInteractor.MessageUpdateResult> {
        public UpdateMessageCallback(M800ChatRoomPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onSuccess(M800ChatRoomPresenter presenter, UpdateMessageInteractor.Param param, UpdateMessageInteractor.MessageUpdateResult result) {
            presenter.handleMessageUpdate(result);
        }
    }

    /**
     * Receives the requested ids and the ids actually deleted; the view and the toast work from
     * the deleted set, whose size can differ from the request.
     */
    private static class DeleteMessagesCallback extends M800UIKitInteractorCallback<M800ChatRoomPresenter, Set<String>, Void, Set<String>> {

        public DeleteMessagesCallback(M800ChatRoomPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onSuccess(M800ChatRoomPresenter presenter, Set<String> requestedIds, Set<String> deletedIds) {
            presenter.handleMessagesRemoved(deletedIds);
            presenter.getView().showDeletedMessagesSuccessfullyToast(deletedIds.size());
        }
    }

    private static class InsertMessageCallback extends M800UIKitInteractorCallback<M800ChatRoomPresenter, IM800ChatMessage, Void, InsertMessageInteractor.Result> {

        public InsertMessageCallback(M800ChatRoomPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onSuccess(M800ChatRoomPresenter presenter, IM800ChatMessage requestedChatMessage, InsertMessageInteractor.Result result) {
            presenter.handleInsertedMessage(result);
        }
    }

    /**
     * A failure to get room info is shown to the user as an invalid chat room.
     */
    private static class ChatRoomInfoCallback extends M800UIKitInteractorCallback<M800ChatRoomPresenter, ChatRoomInfoInteractor.Param, Void, ChatRoomInfo> {
        public ChatRoomInfoCallback(M800ChatRoomPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onFailure(M800ChatRoomPresenter presenter, ChatRoomInfoInteractor.Param param, Exception e) {
            presenter.getView().showInvalidChatRoomError();
        }

        @Override
        protected void onSuccess(M800ChatRoomPresenter presenter, ChatRoomInfoInteractor.Param param, ChatRoomInfo info) {
            presenter.handleChatRoomInfo(info);
        }
    }

    /**
     * The chat room manager builds the status text for the current room from participant profiles
     * and the model's display type; null means nobody is typing, so the status is hidden.
     */
    private void refreshTypingStatus() {
        String typingStatus = mM800ChatRoomManager.getTypingStatus(mM800UserProfileManager, mChatRoomPresentationModel.getRoomId(), mChatRoomPresentationModel.getTypingParticipantDisplayType());
        if (typingStatus == null) {
            getView().hideTypingStatus();
        } else {
            getView().showTypingStatus(typingStatus);
        }
    }

    /**
     * A changed position of -1 means the update touched no loaded message. For file messages the
     * transfer state is read again from the file manager so the row shows it. The row is refreshed
     * at its old position before being moved, so the view redraws the right item before applying
     * the move; a new position of -1 means it stays in place.
     */
    private void handleMessageUpdate(UpdateMessageInteractor.MessageUpdateResult result) {
        if (result.getMessageChangedPosition() != -1) {
            ChatMessage chatMessage = mChatRoomPresentationModel.getChatMessageAt(result.getMessageChangedPosition());
            if (chatMessage instanceof FileChatMessage) {
                mChatRoomPresentationModel.setFileMessageState(chatMessage.getMessageId(), ((FileChatMessage) chatMessage).getFileTransferState(mMessageFileManager));
            }
            getView().onMessageUpdated(result.getMessageChangedPosition());
            if (result.getMessageNewPosition() != -1) {
                mChatRoomPresentationModel.moveChatMessage(chatMessage, result.getMessageNewPosition());
                getView().onMessageMoved(result.getMessageChangedPosition(), result.getMessageNewPosition());
            }
        }
    }

    /**
     * The identity check matches only the shared empty-set singleton that onAllMessagesRemoved
     * requests with, which clears the whole list; any other set, even an empty one, removes just
     * those ids. Select mode is left afterwards because the selected rows may no longer exist.
     */
    private void handleMessagesRemoved(Set<String> messageIds) {
        if (messageIds == Collections.EMPTY_SET) {
            mChatRoomPresentationModel.removeAllMessages();
        } else {
            mChatRoomPresentationModel.removeMessagesByIds(messageIds);
        }
        exitSelectMode();
        getView().onMessagesRemoved();
    }

    /**
     * When paging, older messages are inserted at the front and the view gets an insert range from
     * index 0, for example 20 loaded messages give onMessagesInserted(0, 20). On the initial load
     * the list is replaced and the earliest id taken from the result. File states are added only
     * for ids not yet tracked, so states already set by transfer events are not overwritten by the
     * loaded snapshot.
     */
    private void handleLoadedMessages(LoadMessageInteractor.Result result) {
        boolean isLoadingMoreMessages = mChatRoomPresentationModel.isLoadingMoreMessages();
        if (isLoadingMoreMessages) {
            mChatRoomPresentationModel.setLoadingMoreMessages(false);
            mChatRoomPresentationModel.insertChatMessages(result.getChatMessages());
        } else {
            mChatRoomPresentationModel.setEarliestMessageId(result.getEarliestMessageId());
            mChatRoomPresentationModel.setChatMessages(result.getChatMessages());
        }
        Map<String, FileTransferState> fileMessageStateMap = result.getFileTransferStateMap();
        for (String messageId : fileMessageStateMap.keySet()) {
            if (!mChatRoomPresentationModel.hasFileMessageState(messageId)) {
                mChatRoomPresentationModel.putFileMessageState(messageId, fileMessageStateMap.get(messageId));
            }
        }
        if (isLoadingMoreMessages) {
            getView().onMessagesInserted(0, result.getChatMessages().size());
        } else {
            getView().onMessagesLoaded();
        }
    }

    /**
     * For a room not yet created, onRoomCreated runs with the id from the info, which starts the
     * message load and listeners. The in-room flag is stored before synchronizeInRoomStatusToView
     * reads it to show or hide the input.
     */
    private void handleChatRoomInfo(ChatRoomInfo chatRoomInfo) {
        if (!mChatRoomPresentationModel.isRoomCreated()) {
            onRoomCreated(chatRoomInfo.getRoomId());
        }
        mChatRoomPresentationModel.setRoomTitle(chatRoomInfo.getRoomTitle());
        mChatRoomPresentationModel.setInRoom(chatRoomInfo.isUserInRoom());
        refreshTypingStatus();
        getView().updateTitle(chatRoomInfo.getRoomTitle());
        synchronizeInRoomStatusToView();
    }

    /**
     * Unregisters the same observer instances that addListeners registered.
     */
    private void removeListeners() {
        mChatMessageManager.removeChatMessageListener(mChatMessageObserver);
        mMessageFileManager.removeFileTransferListener(mFileTransferObserver);
        mM800ChatRoomManager.removeOnTypingStateChangedListener(mTypingStateObserver);
        mM800UserProfileManager.removeUserProfileListener(mUserProfileObserver);
        super.detachView();
    }

    /**
     * Shared by image and video sending after their size checks have passed; the message goes to
     * the current room.
     */
    private void sendFileMessage(M800Source source) {
        M800FileContent content = new M800FileContent.Builder()
                .setFileSource(source)
                .setShouldProcessFile(true)
                .build();
        mChatMessageManager.sendMessage(getCurrentRoomId(), content);
    }

    private void downloadFile(FileChatMessage chatMessage) {
        mMessageFileManager.downloadFile(chatMessage.getMessageId());
    }

    /**
     * Returns true only when the mode actually changed from normal; calling it while already
     * selecting does nothing.
     */
    private boolean enterSelectMode() {
        if (mChatRoomPresentationModel.getMode() == ChatRoomPresentationModel.MODE_NORMAL) {
            mChatRoomPresentationModel.setMode(ChatRoomPresentationModel.MODE_DELETE_MESSAGE);
            getView().onModeChanged(ChatRoomPresentationModel.MODE_DELETE_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Leaving select mode drops every selection and reports a selected count of zero before the
     * mode change, so the view's counter is reset first. Returns false when already in normal
     * mode.
     */
    private boolean exitSelectMode() {
        if (mChatRoomPresentationModel.getMode() != ChatRoomPresentationModel.MODE_NORMAL) {
            mChatRoomPresentationModel.setMode(ChatRoomPresentationModel.MODE_NORMAL);
            mChatRoomPresentationModel.clearMessageSelections();
            getView().onSelectedMessageCountChanged(1, 0);
            getView().onModeChanged(ChatRoomPresentationModel.MODE_NORMAL);
            return true;
        }
        return false;
    }


    /**
     * The file-transfer filter names only the current room, so transfer events from other rooms
     * are not delivered here; the room id must already be set in the model.
     */
    private void addListeners() {
        mChatMessageManager.addChatMessageListener(getCurrentRoomId(), mChatMessageObserver);
        mMessageFileManager.addFileTransferListener(mFileTransferObserver, new M800MessageFileTransferFilter(getCurrentRoomId(), null, null));
        mM800ChatRoomManager.addOnTypingStateChangedListener(mTypingStateObserver);
        mM800UserProfileManager.addUserProfileListener(mUserProfileObserver);
    }

    /**
     * The model's file state is reset before the transfer is cancelled, so the row no longer shows
     * a running transfer.
     */
    private void cancelDownload(FileChatMessage message) {
        mChatRoomPresentationModel.resetFileMessageState(message.getMessageId());
        mMessageFileManager.cancelFileDownload(message.getMessageId());
    }

    private void cancelUpload(FileChatMessage message) {
        mChatRoomPresentationModel.resetFileMessageState(message.getMessageId());
        mMessageFileManager.cancelFileUpload(message.getMessageId());
    }

    private String getCurrentRoomId() {
        return mChatRoomPresentationModel.getRoomId();
    }

    /**
     * If the message is not playing and it is the current track that has not finished, playback
     * resumes. Otherwise any other playing message is paused, stored with state 1 and its row
     * refreshed; a finished message is rewound to 0; and the local file is played from the saved
     * position after becoming the current track. A playing message is paused and stored with state
     * 1. The tapped row is refreshed in every case.
     */
    private void toggleAudioPlayback(String messageId, int messagePosition) {
        if (!mChatRoomPresentationModel.isMediaPlaying(messageId)) {
            String currentPlayMessageId = mChatRoomPresentationModel.getCurrentAudioPlaybackMessageId();
            boolean isCurrentPlaybackMessage = currentPlayMessageId != null && currentPlayMessageId.equals(messageId);
            if (isCurrentPlaybackMessage && !mChatRoomPresentationModel.isMediaFinished(currentPlayMessageId)) {
                getView().playAudio();
            } else {
                // This pauses the previous track only when it differs from the tapped message and
                // is still playing.
                if (!messageId.equals(currentPlayMessageId) && mChatRoomPresentationModel.isMediaPlaying(currentPlayMessageId)) {
                    getView().pauseAudio();
                    mChatRoomPresentationModel.setCurrentMediaState(1);
                    getView().onMessageUpdated(mChatRoomPresentationModel.getCurrentAudioPlaybackMessagePosition());
                }

                if (mChatRoomPresentationModel.isMediaFinished(messageId)) {
                    mChatRoomPresentationModel.setMediaPosition(messageId, 0L);
                }

                long currentPosition = mChatRoomPresentationModel.getMediaPlayPosition(messageId);
                mChatRoomPresentationModel.setCurrentAudioPlaybackMessageId(messageId);
                getView().playNewAudio(mMessageFileManager.getLocalFile(messageId).getPath(), currentPosition);
            }
            // Records state 0 for the tapped message, the same value written after either starting
            // or resuming playback.
            mChatRoomPresentationModel.setMediaState(messageId, 0);
        } else {
            getView().pauseAudio();
            mChatRoomPresentationModel.setMediaState(messageId, 1);
        }

        getView().onMessageUpdated(messagePosition);
    }

    /**
     * Media is refused while a call session exists, so playback cannot run during a call; types
     * other than 2 and 3 do nothing here.
     */
    private void playFileMedia(int messagePosition, FileChatMessage fileChatMessage) {
        String messageId = fileChatMessage.getMessageId();
        switch (fileChatMessage.getType()) {
            case 2:
                // video message
                if (mCallSessionManager.getCurrentCallSession() == null) {
                    playVideoMessage(messagePosition);
                } else {
                    getView().showCannotPlayVideoDuringCallError();
                }
                break;
            case 3:
                // audio message
                if (mCallSessionManager.getCurrentCallSession() == null) {
                    toggleAudioPlayback(messageId, messagePosition);
                } else {
                    getView().showCannotPlayAudioDuringCallError();
                }
                break;
        }
    }

    /**
     * Only text messages are copied; other message types are ignored.
     */
    @Override
    public void copyMessage(int position) {
        ChatMessage chatMessage = mChatRoomPresentationModel.getChatMessageAt(position);
        if (chatMessage instanceof TextChatMessage) {
            TextChatMessage textChatMessage = (TextChatMessage) chatMessage;
            getModuleManager().getUtilsModule().getCopyPasteUtils()
                    .copyTextMessage(textChatMessage.getSdkMessageData().getText());
        }
    }

    /**
     * Deleting takes two calls: an unconfirmed call shows a confirmation dialog with the selected
     * count, or a toast when nothing is selected, and the confirmed call sends the selected ids to
     * the delete interactor.
     */
    @Override
    public void deleteSelectedMessages(boolean isConfirmed) {
        if (isConfirmed) {
            mDeleteMessagesInteractor.execute(mChatRoomPresentationModel.getSelectedMessageIds(), mDeleteMessagesCallback);
        } else {
            int selectedMessageCount = mChatRoomPresentationModel.getSelectedMessageCount();
            if (selectedMessageCount > 0) {
                getView().showConfirmDeleteDialog(selectedMessageCount);
            } else {
                getView().showNoSelectedMessagesToast();
            }
        }
    }

    /**
     * Clearing the current room id marks that no room is being read. Listeners are removed only
     * for a created room, matching attachView, which adds them only then.
     */
    @Override
    public void detachView() {
        mM800ChatRoomManager.setCurrentRoomId(null);
        if (mChatRoomPresentationModel.isRoomCreated()) {
            removeListeners();
        }
        super.detachView();
    }

    /**
     * Switches to delete mode and selects the pressed row in one step; if already in delete mode
     * the switch does nothing and only the selection toggles.
     */
    @Override
    public void enterDeleteMode(int selectedPosition) {
        switchMode(ChatRoomPresentationModel.MODE_DELETE_MESSAGE);
        toggleMessageSelection(selectedPosition);
    }

    @Override
    public void endCall(M800CallHelper m800CallHelper) {
        // Do nothing. Override in child class as needed.
    }

    /**
     * The model's button type picks the action: 0 downloads, 1 cancels the transfer in the
     * message's direction, 2 plays the media. The row is refreshed afterwards for every position,
     * even when the message is not a file.
     */
    @Override
    public void invokeFileStateAction(final int selectedPosition) {
        ChatMessage chatMessage = mChatRoomPresentationModel.getChatMessageAt(selectedPosition);
        if (chatMessage instanceof FileChatMessage) {

            FileChatMessage fileChatMessage = (FileChatMessage) chatMessage;
            int buttonType = mChatRoomPresentationModel.getFileTransferStateButtonType(fileChatMessage.getMessageId());

            switch (buttonType) {
                case 0:
                    downloadFile(fileChatMessage);
                    break;
                case 1:
                    if (fileChatMessage.isOutgoing()) {
                        cancelUpload(fileChatMessage);
                    } else {
                        cancelDownload(fileChatMessage);
                    }
                    break;
                case 2:
                    playFileMedia(selectedPosition, fileChatMessage);
                    break;
            }
        }
        getView().onMessageUpdated(selectedPosition);
    }

    /**
     * The input is hidden until room info confirms membership. Room info is fetched
     * asynchronously; a room already marked created starts its load and listeners right away,
     * otherwise handleChatRoomInfo does it when the info arrives.
     */
    @Override
    public void loadChatRoom() {
        mChatRoomPresentationModel.setInRoom(false);
        synchronizeInRoomStatusToView();
        retrieveChatRoomInfo(mChatRoomInfoCallback);
        if (mChatRoomPresentationModel.isRoomCreated()) {
            onRoomCreated(getCurrentRoomId());
        }
    }

    /**
     * Skipped while a page is loading or the list is empty. When the oldest shown message is
     * already the earliest known one there is nothing older to fetch; for example with "m5" at
     * index 0 and earliest id "m1", a page before "m5" is requested.
     */
    @Override
    public void loadMoreMessages() {
        if (mChatRoomPresentationModel.isLoadingMoreMessages() || mChatRoomPresentationModel.getMessageCount() <= 0) {
            return;
        }
        String earliestMessageId = mChatRoomPresentationModel.getChatMessageAt(0).getMessageId();
        if (!earliestMessageId.equals(mChatRoomPresentationModel.getEarliestMessageId())) {
            mChatRoomPresentationModel.setLoadingMoreMessages(true);
            mLoadMessageInteractor.execute(new LoadMessageInteractor.Param(earliestMessageId, getCurrentRoomId()), mLoadMessagesCallback);
        }
    }

    /**
     * On completion the reported position is replaced by the audio message's full duration, so the
     * progress shows the clip as fully played rather than a value just short of the end.
     */
    @Override
    public void onAudioPlayPositionUpdated(long currentPosition, boolean isCompleted) {
        if (isCompleted) {
            String currentAudioMessageId = mChatRoomPresentationModel.getCurrentAudioPlaybackMessageId();
            ChatMessage chatMessage = mChatRoomPresentationModel.getChatMessageById(currentAudioMessageId);
            if (chatMessage instanceof AudioChatMessage) {
                currentPosition = ((AudioChatMessage) chatMessage).getDurationData().getDuration();
            }
        }
        mChatRoomPresentationModel.setCurrentMediaPosition(currentPosition);
        int position = mChatRoomPresentationModel.getCurrentAudioPlaybackMessagePosition();
        getView().onMessageUpdated(position);
    }

    /**
     * Stores state 1 for the current track without refreshing its row.
     */
    @Override
    public void onAudioPlaybackError() {
        mChatRoomPresentationModel.setCurrentMediaState(1);
    }

    /**
     * Stores state 2, which toggleAudioPlayback later reads as finished and rewinds to 0 on the
     * next play.
     */
    @Override
    public void onAudioPlaybackFinished() {
        mChatRoomPresentationModel.setCurrentMediaState(2);
        int position = mChatRoomPresentationModel.getCurrentAudioPlaybackMessagePosition();
        getView().onMessageUpdated(position);
    }

    /**
     * The room id must be stored first, because loadMessages and addListeners both read it from
     * the model.
     */
    protected void onRoomCreated(String roomId) {
        mChatRoomPresentationModel.setRoomId(roomId);
        loadMessages();
        mM800ChatRoomManager.listenChatRoomEvents(roomId);
        addListeners();
    }

    /**
     * Redraws the message list only for profiles this presenter asked for through requestProfile;
     * other profile updates are ignored.
     */
    protected void onUserProfile(UserProfile userProfile, int changes) {
        if (mChatRoomPresentationModel.hasRequestedUserProfileJid(userProfile.getJID())) {
            getView().refreshMessageList();
        }
    }

    /**
     * Hook for user status events from the profile listener.
     */
    protected void onUserStatusUpdate(String userJid, int status, long timestamp) {
        // Do nothing. Override in child class as needed.
    }

    /**
     * Stores state 1 for the current track, pauses the player and redraws that track's row.
     */
    @Override
    public void pauseAudioPlayback() {
        mChatRoomPresentationModel.setCurrentMediaState(1);
        getView().pauseAudio();
        getView().onMessageUpdated(mChatRoomPresentationModel.getCurrentAudioPlaybackMessagePosition());
    }

    /**
     * Without a local copy this only starts a download; the preview is not opened by this call
     * once the download finishes.
     */
    @Override
    public void previewImage(ImageChatMessage imageChatMessage) {
        String messageId = imageChatMessage.getMessageId();
        if (mMessageFileManager.getLocalFile(messageId) != null) {
            getView().launchPreviewImagePage(imageChatMessage);
        } else {
            mMessageFileManager.downloadFile(messageId);
        }
    }

    /**
     * The JID is recorded before the request so onUserProfile can match the answer when it
     * arrives.
     */
    @Override
    public void requestProfile(String userJid) {
        mChatRoomPresentationModel.addRequestUserProfileJid(userJid);
        mM800UserProfileManager.requestUserProfile(userJid);
    }

    @Override
    public void resendMessage(String messageId) {
        mResendMessageInteractor.execute(messageId, mResendMessageCallback);
    }

    /**
     * File.length() is in bytes and gives 0 for a missing file; a file exactly at the configured
     * limit is still sent.
     */
    @Override
    public void sendImageMessage(M800Source m800Source) {
        File imageFile = m800Source.getFile();
        if (imageFile.length() > mConfiguration.getMessageMaxImageFileSize()) {
            getView().showMaxImageFileSizeReachedError();
        } else {
            sendFileMessage(m800Source);
        }
    }

    @Override
    public void sendLocationMessage(M800MessageLocation location) {
        mChatMessageManager.sendMapLocationMessage(getCurrentRoomId(), location);
    }

    @Override
    public void sendTextMessage(String text) {
        // Trailing characters are removed with StringUtils.stringStripEnd before sending, with a
        // null strip set.
        text = StringUtils.stringStripEnd(text, null);
        mChatMessageManager.sendTextMessage(getCurrentRoomId(), text, null);
    }

    /**
     * The model keeps the user's own typing flag, and the room is told Composing or StopComposing
     * to match.
     */
    @Override
    public void sendTypingState(boolean isTyping) {
        mChatRoomPresentationModel.setCurrentUserTyping(isTyping);
        mChatMessageManager.sendChatState(getCurrentRoomId(), (isTyping ? IM800ChatMessageManager.ChatState.Composing : IM800ChatMessageManager.ChatState.StopComposing));
    }

    @Override
    public void sendVideoMessage(M800Source m800Source) {
        File videoFile = m800Source.getFile();
        if (videoFile.length() > mConfiguration.getMessageMaxVideoFileSize()) {
            getView().showMaxVideoFileSizeReachedError();
        } else {
            sendFileMessage(m800Source);
        }
    }

    /**
     * Voice files are sent with a fixed audio MIME type and without the size checks used for
     * images and videos. Only INVALID_PARAMETER is passed to the view; any other returned value
     * leads to no view call.
     */
    @Override
    public void sendVoiceMessage(File voiceFile) {
        M800ChatRoomError error = getM800SdkModule().getChatMessageManager().sendMessage(getCurrentRoomId(),
                new M800FileContent.Builder()
                        .setFileSource(new M800FileSource(voiceFile))
                        .setMimeType("audio/mp4a-latm").build());

        if (error == M800ChatRoomError.INVALID_PARAMETER) {
            getView().onSendMessageFailed(error);
        }
    }

    /**
     * The current room id is set while the user reads this room and cleared to null otherwise.
     */
    @Override
    public void setIsReadingMessage(boolean isReadingMessage) {
        mM800ChatRoomManager.setCurrentRoomId(isReadingMessage ? mChatRoomPresentationModel.getRoomId() : null);
    }

    @Override
    public void startOneToOneOnnetCall(String userJid, M800CallHelper m800CallHelper) {
        m800CallHelper.startAudioCall(userJid);
    }

    /**
     * Returns whether the mode changed; modes other than normal and delete-message are ignored and
     * give false.
     */
    @Override
    public boolean switchMode(int mode) {
        switch (mode) {
            case ChatRoomPresentationModel.MODE_NORMAL:
                return exitSelectMode();
            case ChatRoomPresentationModel.MODE_DELETE_MESSAGE:
                return enterSelectMode();
        }
        return false;
    }

    /**
     * Subclasses load the profiles of the room's participants and report them to the callback as a
     * map.
     */
    protected abstract void loadParticipantsProfiles(@NonNull String roomId, M800UIKitInteractorCallback<?, String, Void, Map<String, UserProfile>> callback);

    /**
     * Subclasses fetch room info and report it to the callback; loadChatRoom passes
     * mChatRoomInfoCallback, which leads to handleChatRoomInfo or the invalid-room error.
     */
    protected abstract void retrieveChatRoomInfo(M800UIKitInteractorCallback<?, ChatRoomInfoInteractor.Param, Void, ChatRoomInfo> callback);

    protected void synchronizeInRoomStatusToView() {
        if (!mChatRoomPresentationModel.isInRoom()) {
            getView().hideInputView();
        } else {
            getView().showInputView();
        }
    }

    /**
     * Rows the model reports as not selectable are ignored; otherwise the row and the
     * selected-count display are refreshed.
     */
    @Override
    public void toggleMessageSelection(int position) {
        if (mChatRoomPresentationModel.isItemSelectable(position)) {
            mChatRoomPresentationModel.toggleItemSelected(position);
            getView().onMessageSelectedStateChanged(position);
            getView().onSelectedMessageCountChanged(1, mChatRoomPresentationModel.getSelectedMessageCount());
        }
    }

    /**
     * The base view is attached first so the view calls that follow reach the new view. An
     * uncreated room gets its listeners later from onRoomCreated.
     */
    @Override
    public void attachView(ChatRoomContract.View chatRoomContractView) {
        super.attachView(chatRoomContractView);
        mM800ChatRoomManager.setCurrentRoomId(mChatRoomPresentationModel.getRoomId());
        if (mChatRoomPresentationModel.isRoomCreated()) {
            addListeners();
        }
    }

    @Override
    protected ChatRoomContract.View getEmptyView() {
        return EMPTY_VIEW;
    }

    /**
     * Receives message events for the room passed to addChatMessageListener.
     */
    private class ChatMessageObserver implements IM800ChatMessageManager.Listener {

        @Override
        public void onAllMessagesRemoved(String roomId) {
            // Only a clear of this room is acted on; the empty-set request makes
            // handleMessagesRemoved clear the whole list.
            if (roomId.equals(mChatRoomPresentationModel.getRoomId())) {
                mDeleteMessagesInteractor.execute(Collections.<String>emptySet(), mDeleteMessagesCallback);
            }
        }

        @Override
        public void onChatMessageDataChanged(String chatMessageId, Bundle bundle) {
            // The interactor gets the changed message, the whole loaded list and the change
            // bundle, and reports the row's old and new positions to handleMessageUpdate.
            mUpdateMessageInteractor.execute(new UpdateMessageInteractor.Param(
                    mChatRoomPresentationModel.getChatMessageById(chatMessageId), mChatRoomPresentationModel.getChatMessages(), bundle),
                    mUpdateMessageCallback
            );
        }

        @Override
        public void onNewIncomingChatMessage(IM800ChatMessage chatMessage, boolean isOffline) {
            // Incoming and outgoing messages take the same insert path and are appended at the end
            // of the list.
            mInsertMessageInteractor.execute(chatMessage, mInsertMessageCallback);
        }

        @Override
        public void onNewOutgoingChatMessage(IM800ChatMessage chatMessage) {
            mInsertMessageInteractor.execute(chatMessage, mInsertMessageCallback);
        }

        @Override
        public void onMessagesRemoved(String[] messageIds) {

        }
    }

    /**
     * Keeps per-message file states and progress in step with transfers in this room, refreshing
     * the affected row after each event.
     */
    private class FileTransferObserver implements M800MessageFileTransferListener {

        private int getMessagePosition(String messageId) {
            return mChatRoomPresentationModel.getMessagePosition(messageId);
        }

        @Override
        public void transferFailed(String roomId, String messageId, int errCode, String errDesc, IM800Message.MessageDirection direction) {
            // A failed transfer returns to idle, so the row again offers the start action.
            mChatRoomPresentationModel.setFileMessageState(messageId, FileTransferState.STATE_IDLE);
            getView().onMessageUpdated(getMessagePosition(messageId));
        }

        @Override
        public void transferFinished(String roomId, String messageId, int resultCode, String description, String filePath, IM800Message.MessageDirection direction) {
            ChatMessage chatMessage = mChatRoomPresentationModel.getChatMessageById(messageId);
            if (chatMessage instanceof FileChatMessage) {
                // Progress is set to the full file size for file messages, so the row shows the
                // transfer as complete.
                mChatRoomPresentationModel.setFileMessageProgress(messageId, ((FileChatMessage) chatMessage).getFileSize());
            }
            getView().onMessageUpdated(getMessagePosition(messageId));
        }

        @Override
        public void transferStarted(String roomId, String messageId, String fileName, long fileSize, IM800Message.MessageDirection direction) {
            mChatRoomPresentationModel.setFileMessageState(messageId, FileTransferState.STATE_TRANSFERRING);
            getView().onMessageUpdated(getMessagePosition(messageId));
        }

        @Override
        public void transferred(String roomId, String messageId, long transferred, long total, IM800Message.MessageDirection direction) {
            // The state is set to transferring on every progress event as well as at the start, so
            // progress that arrives first still shows as transferring.
            mChatRoomPresentationModel.setFileMessageState(messageId, FileTransferState.STATE_TRANSFERRING);
            mChatRoomPresentationModel.setFileMessageProgress(messageId, transferred);
            getView().onMessageUpdated(getMessagePosition(messageId));
        }
    }

    private static class ResendMessageCallback extends M800UIKitInteractorCallback<M800ChatRoomPresenter, String, Void, Void> {

        public ResendMessageCallback(M800ChatRoomPresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onSuccess(M800ChatRoomPresenter presenter, String requestMessageId, Void result) {
        }

        @Override
        protected void onFailure(M800ChatRoomPresenter presenter, String requestMessageId, Exception e) {
        }
    }

    /**
     * Forwards profile events to the overridable hooks onUserStatusUpdate and onUserProfile.
     */
    private class UserProfileObserver implements M800UserProfileManager.UserProfileListener {

        @Override
        public void onStatus(String from, int status, long lastSeen) {
            onUserStatusUpdate(from, status, lastSeen);
        }

        @Override
        public void onUserProfile(UserProfile userProfile, int changes) {
            // The qualified call reaches the presenter's method; an unqualified call would resolve
            // to this listener method and call itself.
            M800ChatRoomPresenter.this.onUserProfile(userProfile, changes);
        }
    }

    /**
     * Any typing change makes the presenter query the status of its own room again, whatever room
     * the event names.
     */
    private class TypingStateObserver implements M800ChatRoomManager.OnTypingStateChangedListener {

        @Override
        public void onTypingStateChanged(String roomId) {
            refreshTypingStatus();
        }
    }
}
