package com.elvavo.chat.outgoing.file;

import com.elvavo.utils.ElvavoServiceExecutor;

/**
 * Queues the file sender's listener calls on the main thread.
 */
final class MainThreadRunner {

    private MainThreadRunner() {
    }

    static void post(Runnable runnable) {
        ElvavoServiceExecutor.postToMain(runnable);
    }
}
