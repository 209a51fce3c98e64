/*
 * Applies TerminateSessionHandler's validation and termination to ConferenceStateEvent and returns
 * the event unchanged, adding no behaviour of its own.
 */
package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.event.call.ConferenceStateEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class ConferenceStopHandler extends TerminateSessionHandler<ConferenceStateEvent> {

    public ConferenceStopHandler(ConferenceDependencies dependencies) {
        super(dependencies);
    }
}
