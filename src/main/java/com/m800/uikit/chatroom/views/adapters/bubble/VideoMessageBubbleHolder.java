/*
 * Shows a video message as an image bubble with a duration label. Image loading happens in
 * bindDataOnTransferState instead of onBindMessageData. That method also records the transfer
 * state that onThumbnailClick later checks. A tap reaches the OnVideoThumbnailClickListener only
 * when the last recorded state is 2. Outgoing videos load only their preview image file, while
 * incoming ones also pass their thumbnail file.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;
import android.widget.TextView;

import com.m800.uikit.R;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.model.chatmessage.VideoChatMessage;
import com.m800.uikit.model.chatmessage.media.DurationData;
import com.m800.uikit.util.M800UIKitImageLoader;

import java.io.File;

public class VideoMessageBubbleHolder extends ThumbnailMessageBubbleHolder<VideoChatMessage>
{
    public interface OnVideoThumbnailClickListener
    {
        void onVideoThumbnailClick(View view, VideoChatMessage videoChatMessage);
    }

    private TextView durationTextView;
    /**
     * Written on every bindDataOnTransferState and read by onThumbnailClick. It starts at 0, so
     * taps before any state binding are ignored.
     */
    private int currentTransferState;
    private OnVideoThumbnailClickListener videoThumbnailClickListener;

    public VideoMessageBubbleHolder(View videoBubbleView, OnVideoThumbnailClickListener onImageThumbnailClickListener,
                                    M800UIKitImageLoader m800UIKitImageLoader,
                                    int maxImageSize)
    {
        super(videoBubbleView, m800UIKitImageLoader, maxImageSize);
        durationTextView = videoBubbleView.findViewById(R.id.textview_video_duration);
        videoThumbnailClickListener = onImageThumbnailClickListener;
    }

    /**
     * This override is empty so that the base class's thumbnail-only load does not also run and
     * overwrite the state-aware image.
     */
    @Override
    protected void onBindMessageData(VideoChatMessage message)
    {
        // data binding happens in bindDataOnTransferState
    }

    @Override
    protected void bindDataOnTransferState(int currentState,
                                           VideoChatMessage message, ChatRoomPresentationModel chatRoomPresentationModel)
    {
        currentTransferState = currentState;
        File imageFile = message.getPreviewImageFile();
        File thumnailFile = null;

        if (!message.isOutgoing())
        {
            // only incoming messages use the thumbnail file
            thumnailFile = message.getThumbnailData().getImageThumbnail();
        }

        // Both files go to the same loader call; for outgoing messages the thumbnail argument
        // stays null.
        mM800UIKitImageLoader.loadImageBubbleImage(imageFile, thumnailFile,
                mImageBubbleIv, mMaxImageSize);

        DurationData durationData = message.getDurationData();
        // The label text comes preformatted from the message's DurationData.
        durationTextView.setText(durationData.getFormatedDuration());
    }

    @Override
    protected int getFileReadyStateButtonDrawable(VideoChatMessage message,
                                                  ChatRoomPresentationModel chatRoomPresentationModel)
    {
        // Every video returns the same play icon; the message and model are not consulted.
        return R.drawable.ic_im_icon_audio_note_play;
    }

    @Override
    protected void onThumbnailClick(View view, VideoChatMessage videoChatMessage)
    {
        // 2: file ready
        if (currentTransferState == 2)
        {
            videoThumbnailClickListener.onVideoThumbnailClick(view, videoChatMessage);
        }
    }
}
