/*
 * Builds an image preview by decoding a downsampled bitmap from the source, bounded by the
 * configured maximum bitmap size, and caching it under the message id.
 */
package com.elvavo.chat.outgoing.file;

import android.graphics.Bitmap;

import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.util.ChatFileFactory;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.utils.M800BitmapHelper;

import java.io.File;

/**
 * Generate image preview file from original image file for thumbnail sending
 */

public class SampledImagePreviewGenerator extends PreviewGenerator {

    public SampledImagePreviewGenerator(ChatFileFactory context,
                                        M800ImageCacheManager cacheManager,
                                        M800BitmapHelper bitmapHelper,
                                        MediaLimits config) {
        super(context, cacheManager, bitmapHelper, config);
    }

    @Override
    public File createPreviewFile(String messageId, M800Source source) {
        // The same limit is passed as both the requested width and height, so the bound is square.
        int maxSize = config.getMaxBitmapSize();
        Bitmap bitmap = bitmapHelper.decodeSampledBitmapFromSource(source, maxSize, maxSize);
        return cacheBitmap(messageId, bitmap);
    }
}
