/*
 * Makes a preview file for a source by taking one frame with a VideoFrameExtractor from the
 * inherited context. The frame bitmap is then stored through the inherited cacheBitmap under the
 * message id.
 */
package com.elvavo.chat.outgoing.file;

import android.graphics.Bitmap;

import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.util.ChatFileFactory;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.utils.M800BitmapHelper;

import java.io.File;

public class FilePreviewGenerator extends PreviewGenerator {

    public FilePreviewGenerator(ChatFileFactory chatFileFactory,
                                M800ImageCacheManager imageCacheManager,
                                M800BitmapHelper bitmapHelper, MediaLimits mediaLimits) {
        super(chatFileFactory, imageCacheManager, bitmapHelper, mediaLimits);
    }

    @Override
    public File createPreviewFile(String messageId, M800Source fileSource) {
        VideoFrameExtractor frameExtractor = context.createFileTask();
        Bitmap bitmap;
        try {
            frameExtractor.setDataSource(fileSource);
            bitmap = frameExtractor.getFrame();
        } finally {
            // This runs in finally so the extractor is released even if setting the source or
            // getting the frame throws; the exception then propagates and nothing is cached.
            frameExtractor.release();
        }

        return cacheBitmap(messageId, bitmap);
    }
}
