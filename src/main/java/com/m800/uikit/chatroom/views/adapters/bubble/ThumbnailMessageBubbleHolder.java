/*
 * Base for file messages shown as an image bubble. On bind it loads the message's ThumbnailData
 * image through M800UIKitImageLoader, capped at mMaxImageSize. Taps on that image go to the
 * subclass's onThumbnailClick together with the message that is bound at the moment of the tap.
 * Subclasses may override onBindMessageData to replace this default load.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;
import android.widget.ImageView;

import com.m800.uikit.R;
import com.m800.uikit.model.chatmessage.FileChatMessage;
import com.m800.uikit.model.chatmessage.media.ThumbnailData;
import com.m800.uikit.util.M800UIKitImageLoader;

public abstract class ThumbnailMessageBubbleHolder<Message extends FileChatMessage> extends
        FileTransferBubbleHolder<Message>
{
    /**
     * Created once per holder; it reads getChatMessage on each tap rather than capturing a
     * message.
     */
    private View.OnClickListener thumbnailClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            onThumbnailClick(view, getChatMessage());
        }
    };

    protected ImageView mImageBubbleIv;
    protected M800UIKitImageLoader mM800UIKitImageLoader;
    /**
     * The size limit passed to the image loader on every load.
     */
    protected int mMaxImageSize;

    public ThumbnailMessageBubbleHolder(View fileBubbleView, M800UIKitImageLoader m800UIKitImageLoader,
                                        int maxImageSize)
    {
        super(fileBubbleView);
        mImageBubbleIv = fileBubbleView.findViewById(R.id.chat_bubble_image_iv);
        mM800UIKitImageLoader = m800UIKitImageLoader;
        mImageBubbleIv.setOnClickListener(thumbnailClickListener);
        mMaxImageSize = maxImageSize;
    }

    @Override
    protected void onBindMessageData(Message message)
    {
        // The message must carry ThumbnailData; the loader gets null for the full image and only
        // the thumbnail file.
        ThumbnailData mediaThumbnailData = message.getMediaData(ThumbnailData.class);
        mM800UIKitImageLoader.loadImageBubbleImage(null,
                mediaThumbnailData.getImageThumbnail(),
                mImageBubbleIv, mMaxImageSize);
    }

    protected abstract void onThumbnailClick(View view, Message message);
}
