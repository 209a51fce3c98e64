/*
 * Lowers the priority of whichever thread calls apply to Android's background level.
 */
package com.m800.sdk.conference.internal.executor;

import android.os.Process;

public class ThreadPriorityConfigurator implements Configurator {

    @Override
    public void apply() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
