/*
 * Base type for event handlers that run as conference tasks with the shared dependencies. The
 * one-argument constructor uses the worker executor, while ChatRoomGroupHandler and
 * RoomCleanupHandler pass the serial executor instead.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;
import com.m800.sdk.conference.internal.task.ConferenceTask;

import java.util.concurrent.Executor;

public abstract class ConferenceHandler<Param extends Event, Result>
        extends ConferenceTask<Param, Result> {

    public ConferenceHandler(final Executor executor, final ConferenceDependencies dependencies) {
        super(executor, dependencies);
    }

    public ConferenceHandler(final ConferenceDependencies dependencies) {
        this(dependencies.getWorkerExecutor(), dependencies);
    }

}
