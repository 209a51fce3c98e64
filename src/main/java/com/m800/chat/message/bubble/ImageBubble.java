/*
 * Loads a media message's file URL into the bubble's image view with Glide, caching on disk and
 * attaching a request listener. Both listener callbacks return false, so Glide shows loaded images
 * and handles failures with its own default behaviour.
 */
package com.m800.chat.message.bubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galtaza.demo2.R;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800MediaChatMessage;

class ImageBubble extends ChatRoomBubble {

    private ImageView imageView;

    ImageBubble(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.iv_content);
    }

    @Override
    public void bindView(Context context, IM800ChatMessage item) {
        super.bindView(context, item);

        IM800MediaChatMessage message = (IM800MediaChatMessage) item;

        RequestOptions options = new RequestOptions();
        // DiskCacheStrategy.ALL keeps both the downloaded source data and the decoded, transformed
        // result in Glide's disk cache, so rebinding the same URL can avoid a new download.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(message.getMediaFileURL())
                .apply(options)
                .listener(imageLoadListener)
                .into(imageView);
    }

    /**
     * Returning false from a Glide RequestListener callback means the event is not consumed, so
     * Glide still sets the image on the target or handles the error itself.
     */
    private RequestListener imageLoadListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // The resource is cast to Drawable, the type Glide produces by default when loading
            // into an ImageView.
            return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        private boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };
}
