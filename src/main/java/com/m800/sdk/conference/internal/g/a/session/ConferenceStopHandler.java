package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.d.event.StateEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class ConferenceStopHandler extends TerminateSessionHandler<StateEvent> {

    public ConferenceStopHandler(ConferenceDependencies dependencies) {
        super(dependencies);
    }
}
