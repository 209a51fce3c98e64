package com.elvavo.chat;

import com.elvavo.chat.outgoing.ContentDefaults;
import com.elvavo.chat.outgoing.file.MediaLimits;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.TaskExecutor;

/**
 * Container for the components used by chat services.
 */
public interface ChatComponents {
    /**
     * DefaultChatComponents returns the same instance of each component on every call.
     */
    MediaLimits getFileSender();

    ContentDefaults getOutgoingSender();

    LogSink getUtils();

    TaskExecutor getSupport();
}
