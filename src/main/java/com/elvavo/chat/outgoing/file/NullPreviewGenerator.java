/*
 * A preview generator for cases with no preview: it takes the same dependencies as the others but
 * always returns no file.
 */
package com.elvavo.chat.outgoing.file;

import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.util.ChatFileFactory;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.utils.M800BitmapHelper;

import java.io.File;

/**
 * Preview generator that produces no preview file.
 */

public class NullPreviewGenerator extends PreviewGenerator {

    public NullPreviewGenerator(ChatFileFactory context,
                                M800ImageCacheManager cacheManager,
                                M800BitmapHelper bitmapHelper,
                                MediaLimits config) {
        super(context, cacheManager, bitmapHelper, config);
    }

    @Override
    public File createPreviewFile(String messageId, M800Source source) {
        return null;
    }
}
