/*
 * Supplies a fresh VideoFrameExtractor on every createFileTask call, never a cached one.
 */
package com.elvavo.chat.outgoing.util;

import com.elvavo.chat.outgoing.file.VideoFrameExtractor;

public class ChatFileFactory {
    public VideoFrameExtractor createFileTask() {
        return new VideoFrameExtractor();
    }
}
