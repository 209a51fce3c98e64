/*
 * Implements ChatRoomContract.View with an empty body for every method, so code that holds one can
 * call any view method, such as updateTitle or showInputView, and nothing is drawn, played or
 * shown. The class has no public modifier, so only code in this package can create it. Parameters
 * are received and discarded, and no method returns a value or calls back.
 */
package com.m800.uikit.chatroom.presentation;

import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.ImageChatMessage;
import com.m800.uikit.model.chatmessage.VideoChatMessage;

// Chat room view that ignores every call.
class NoOpChatRoomView implements ChatRoomContract.View {
    @Override
    public void refreshMessageList() {

    }

    @Override
    public void onMessageUpdated(int updatedPosition) {

    }

    @Override
    public void onNewMessage(int insertPosition) {

    }

    @Override
    public void onParticipantsLoaded() {

    }

    @Override
    public void onProfileLoaded(UserProfile userProfile) {

    }

    @Override
    public void onSendAudioSuccess() {

    }

    /**
     * The error is discarded; nothing reports the failed send from here.
     */
    @Override
    public void onSendMessageFailed(M800ChatRoomError error) {

    }

    @Override
    public void launchPreviewImagePage(ImageChatMessage imageChatMessage) {

    }

    @Override
    public void playVideo(int position, VideoChatMessage videoChatMessage) {

    }

    @Override
    public void onModeChanged(int newMode) {

    }

    @Override
    public void onMessageSelectedStateChanged(int updatedPosition) {

    }

    @Override
    public void onSelectedMessageCountChanged(int selectedCount, int totalCount) {

    }

    /**
     * Both input-view calls do nothing, so the in-room changes made by the presenters have no
     * visible effect through this view.
     */
    @Override
    public void showInputView() {

    }

    @Override
    public void hideInputView() {

    }

    @Override
    public void showInvalidChatRoomError() {

    }

    @Override
    public void showRecordVideoWindow() {

    }

    @Override
    public void showGalleryImageChooser() {

    }

    @Override
    public void showCaptureImageWindow() {

    }

    /**
     * The title is discarded, like the status string passed to updateChatRoomStatus below.
     */
    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void onMessagesLoaded() {

    }

    @Override
    public void onMessagesInserted(int insertedPosition, int count) {

    }

    @Override
    public void onMessagesRemoved() {

    }

    @Override
    public void showNoSelectedMessagesToast() {

    }

    /**
     * The count is discarded and no dialog appears, so no confirmation comes back from this view.
     */
    @Override
    public void showConfirmDeleteDialog(int count) {

    }

    @Override
    public void showDeletedMessagesSuccessfullyToast(int count) {

    }

    @Override
    public void updateChatRoomStatus(String status) {

    }

    @Override
    public void showLoadingMessagesProgressBar() {

    }

    @Override
    public void hideLoadingMessagesProgressBar() {

    }

    @Override
    public void showTypingStatus(String typingStatusText) {

    }

    @Override
    public void hideTypingStatus() {

    }

    @Override
    public void showGoogleMaps() {

    }

    @Override
    public void onMessageMoved(int fromPosition, int toPosition) {

    }

    /**
     * The url and start position are ignored; playAudio and pauseAudio below are empty as well, so
     * no audio starts or stops.
     */
    @Override
    public void playNewAudio(String url, long position) {

    }

    @Override
    public void pauseAudio() {

    }

    @Override
    public void playAudio() {

    }

    @Override
    public void showCannotPlayAudioDuringCallError() {

    }

    @Override
    public void showCannotPlayVideoDuringCallError() {

    }

    @Override
    public void showMaxVideoFileSizeReachedError() {

    }

    /**
     * Like the other error methods here, this shows nothing; the size limit is not reported
     * through this view.
     */
    @Override
    public void showMaxImageFileSizeReachedError() {

    }
}
