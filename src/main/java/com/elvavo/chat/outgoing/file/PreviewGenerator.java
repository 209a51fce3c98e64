/*
 * Base class for building a preview image file for an outgoing message. Subclasses produce a
 * bitmap and store it through cacheBitmap, which files it under the message id in the "previews"
 * cache. Caching errors become a null result rather than an exception, so every generator reports
 * "no preview" by returning null.
 */
package com.elvavo.chat.outgoing.file;

import android.graphics.Bitmap;

import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.util.ChatFileFactory;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.utils.M800BitmapHelper;

import java.io.File;

public abstract class PreviewGenerator {

    /**
     * Named context, but used by VideoPreviewGenerator as the source of its frame extractor.
     */
    protected ChatFileFactory context;
    protected M800ImageCacheManager cacheManager;
    protected M800BitmapHelper bitmapHelper;
    protected MediaLimits config;

    public PreviewGenerator(ChatFileFactory context,
                            M800ImageCacheManager cacheManager,
                            M800BitmapHelper bitmapHelper,
                            MediaLimits config) {
        this.context = context;
        this.cacheManager = cacheManager;
        this.bitmapHelper = bitmapHelper;
        this.config = config;
    }

    /**
     * The cache manager stores the bitmap keyed by message id in the "previews" area. A
     * CacheException is swallowed, so null means either a failed save or whatever null the cache
     * manager returns.
     */
    protected File cacheBitmap(String messageId, Bitmap bitmap) {
        File result = null;
        try {
            result = cacheManager.cacheImage(messageId, "previews", bitmap);
        } catch (M800ImageCacheManager.CacheException ex) {
            // Return nothing if save failed
        }

        return result;
    }

    public abstract File createPreviewFile(String messageId, M800Source source);
}
