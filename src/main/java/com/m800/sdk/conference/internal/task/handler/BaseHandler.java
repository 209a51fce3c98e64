/*
 * Sends ConferenceHandler's perform step straight to handle, so a subclass gives its logic by
 * overriding either one. The executor and dependencies pass unchanged to ConferenceHandler.
 */
package com.m800.sdk.conference.internal.task.handler;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.event.Event;
import com.m800.sdk.conference.internal.g.handler.ConferenceHandler;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

import java.util.concurrent.Executor;

/**
 * Event handler whose work is done in handle(event); a subclass that performs the event itself
 * overrides perform instead.
 */
public abstract class BaseHandler<E extends Event, Result> extends ConferenceHandler<E, Result> {

    public BaseHandler(Executor executor, ConferenceDependencies dependencies) {
        super(executor, dependencies);
    }

    @Override
    protected Result perform(E event) throws ConferenceException {
        return handle(event);
    }

    /**
     * Default for an event a subclass does not handle: it throws the error built by errorMapper,
     * naming the event class, e.g. "no handling for CallEndEvent".
     */
    protected Result handle(E event) throws ConferenceException {
        throw errorMapper.createErrorWithMessage("no handling for " + event.getClass().getSimpleName());
    }
}
