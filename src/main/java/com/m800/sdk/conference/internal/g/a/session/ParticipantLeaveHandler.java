package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.d.event.ErrorEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class ParticipantLeaveHandler extends TerminateSessionHandler<ErrorEvent> {

    public ParticipantLeaveHandler(ConferenceDependencies dependencies) {
        super(dependencies);
    }
}
