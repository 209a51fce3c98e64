package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.event.call.CallEndEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

/**
 * Runs the shared terminate logic and validation for a CallEndEvent.
 */
public class EndCallHandler extends TerminateSessionHandler<CallEndEvent> {

    public EndCallHandler(ConferenceDependencies dependencies) {
        super(dependencies);
    }
}
