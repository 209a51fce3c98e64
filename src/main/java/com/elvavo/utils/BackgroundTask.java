package com.elvavo.utils;

import java.util.concurrent.Future;

/**
 * A task that hands itself to the worker pool (submit) or the IO pool (submitToIo).
 */
public abstract class BackgroundTask implements Runnable {

    public Future submit() {
        return ElvavoServiceExecutor.submit(this);
    }

    public Future submitToIo() {
        return ElvavoServiceExecutor.submitToIo(this);
    }
}
