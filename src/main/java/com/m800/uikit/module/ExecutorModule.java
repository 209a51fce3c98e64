/*
 * Contract for the four executors: main thread, quick, time-consuming and message tasks.
 */
package com.m800.uikit.module;

import java.util.concurrent.Executor;

public interface ExecutorModule {
    Executor getMainThreadExecutor();

    Executor getQuickTaskExecutor();

    Executor getTimeConsumingTaskExecutor();

    Executor getMessageTaskExecutor();
}
