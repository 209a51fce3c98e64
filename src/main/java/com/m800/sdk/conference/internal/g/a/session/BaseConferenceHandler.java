package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.events.event.ConferenceEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;
import com.m800.sdk.conference.internal.task.handler.BaseHandler;

/**
 * Every conference handler passes the dependencies' background executor to BaseHandler.
 */
public abstract class BaseConferenceHandler<Event extends ConferenceEvent, Result> extends BaseHandler<Event, Result> {

    public BaseConferenceHandler(ConferenceDependencies dependencies) {
        super(dependencies.getBackgroundExecutor(), dependencies);
    }
}
