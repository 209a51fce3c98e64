/*
 * Builds a video preview by grabbing one frame with a VideoFrameExtractor from the file factory
 * and caching it under the message id.
 */
package com.elvavo.chat.outgoing.file;

import android.graphics.Bitmap;

import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.util.ChatFileFactory;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.utils.M800BitmapHelper;

import java.io.File;

public class VideoPreviewGenerator extends PreviewGenerator {

    public VideoPreviewGenerator(ChatFileFactory context,
                                 M800ImageCacheManager cacheManager,
                                 M800BitmapHelper bitmapHelper,
                                 MediaLimits config) {
        super(context, cacheManager, bitmapHelper, config);
    }

    @Override
    public File createPreviewFile(String messageId, M800Source source) {
        Bitmap bitmap;
        VideoFrameExtractor extractor = context.createFileTask();
        try {
            // The finally block releases the extractor even if getFrame throws, and the frame is
            // cached only after that release.
            extractor.setDataSource(source);

            bitmap = extractor.getFrame();
        } finally {
            extractor.release();
        }
        return cacheBitmap(messageId, bitmap);
    }
}
