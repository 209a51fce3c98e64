/*
 * Executor that runs each task on the calling thread before returning.
 */
package com.m800.verification.internal.util;

import java.util.concurrent.Executor;

public class SynchronousExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
