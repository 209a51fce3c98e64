package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.d.event.JoinEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

/**
 * Runs the shared terminate logic and validation for a JoinEvent.
 */
public class EndCallHandler extends TerminateSessionHandler<JoinEvent> {

    public EndCallHandler(ConferenceDependencies dependencies) {
        super(dependencies);
    }
}
