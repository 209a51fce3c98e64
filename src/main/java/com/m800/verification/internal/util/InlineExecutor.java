/*
 * Executor that runs each task at once on the calling thread.
 */
package com.m800.verification.internal.util;

import java.util.concurrent.Executor;

public class InlineExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        // The command finishes before execute returns, and any exception it throws reaches the
        // caller.
        command.run();
    }
}
