/*
 * Binds an image message as a thumbnail bubble with file-transfer controls. Loading runs in
 * bindDataOnTransferState rather than onBindMessageData, so it happens on each bind once the
 * transfer state is known. A thumbnail tap passes the bound message to the chat room callback.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;

import com.m800.uikit.chatroom.M800ChatRoomCallback;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.model.chatmessage.ImageChatMessage;
import com.m800.uikit.util.M800UIKitImageLoader;

import java.io.File;

public class ImageMessageBubbleHolder extends ThumbnailMessageBubbleHolder<ImageChatMessage> {

    private M800ChatRoomCallback chatRoomCallback;

    public ImageMessageBubbleHolder(View itemView,
            M800ChatRoomCallback chatRoomCallback,
            M800UIKitImageLoader imageLoader,
            int maxImageSize) {
        super(itemView, imageLoader, maxImageSize);
        this.chatRoomCallback = chatRoomCallback;
    }

    @Override
    protected void onBindMessageData(ImageChatMessage message) {
    }

    @Override
    protected void bindDataOnTransferState(int stateButtonType, ImageChatMessage message,
            ChatRoomPresentationModel presentationModel) {
        super.bindDataOnTransferState(stateButtonType, message, presentationModel);

        File localFile = message.getLocalFile();
        // Only incoming messages pass their thumbnail file; outgoing ones load from the local file
        // with a null thumbnail.
        File imageThumbnailFile = null;
        if (!message.isOutgoing()) {
            imageThumbnailFile = message.getThumbnailData().getImageThumbnail();
        }

        mM800UIKitImageLoader.loadImageBubbleImage(localFile, imageThumbnailFile, mImageBubbleIv, mMaxImageSize);

        // The icon shows only for download, cancel and unknown states. GONE replaces the INVISIBLE
        // the parent set while preparing, and the parent then copies this to the word.
        boolean showsButton =
                stateButtonType != FileTransferBubbleHolder.BUTTON_FILE_READY &&
                        stateButtonType != FileTransferBubbleHolder.BUTTON_PREPARING;
        mActionButtonImageView.setVisibility(showsButton ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onThumbnailClick(View view, ImageChatMessage chatMessage) {
        chatRoomCallback.onImageMessageClick(view, getChatMessage());
    }
}
