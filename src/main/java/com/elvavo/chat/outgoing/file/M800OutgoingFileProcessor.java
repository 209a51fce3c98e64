package com.elvavo.chat.outgoing.file;

import com.elvavo.chat.outgoing.exception.M800ProcessFileException;

import java.io.File;

/**
 * Processes a file before it is sent (for instance to transcode or shrink it). The file sender
 * asks the registered processors in turn; the first that can process the file does it.
 */
public interface M800OutgoingFileProcessor {

    boolean canProcessFile(String messageId, File file, String mimeType);

    /**
     * @return the file to upload instead of the given one
     */
    File processFile(String messageId, File file) throws M800ProcessFileException;

    /**
     * @return true when the processed file replaces the message's local file, false when it is
     * only uploaded and then deleted
     */
    boolean shouldKeepProcessedFile();
}
