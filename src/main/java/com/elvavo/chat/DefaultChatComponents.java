/*
 * Supplies one process-wide set of chat collaborators: media limits, content defaults, a log sink
 * and a task executor. Each is created once, when the single instance is built, and the getters
 * hand back those same objects.
 */
package com.elvavo.chat;

import com.elvavo.chat.outgoing.ContentDefaults;
import com.elvavo.chat.outgoing.file.MediaLimits;
import com.elvavo.utils.AndroidLogSink;
import com.elvavo.utils.DefaultTaskExecutor;
import com.elvavo.utils.LogSink;
import com.elvavo.utils.TaskExecutor;

public class DefaultChatComponents implements ChatComponents {

    private MediaLimits fileSender = new MediaLimits();
    private ContentDefaults outgoingSender = new ContentDefaults();
    private LogSink utils = new AndroidLogSink();
    private TaskExecutor support = new DefaultTaskExecutor();

    private DefaultChatComponents() {};

    public static DefaultChatComponents getInstance() {
        return Holder.INSTANCE;
    }


    @Override
    public MediaLimits getFileSender() {
        return fileSender;
    }

    @Override
    public ContentDefaults getOutgoingSender() {
        return outgoingSender;
    }

    @Override
    public LogSink getUtils() {
        return utils;
    }

    @Override
    public TaskExecutor getSupport() {
        return support;
    }

    /**
     * The JVM initialises this holder only on first access to INSTANCE, so getInstance builds the
     * instance lazily. Class initialisation also makes sure it is built once, even when several
     * threads call at the same time.
     */
    private static abstract class Holder {
        private static final DefaultChatComponents INSTANCE = new DefaultChatComponents();
    }
}
