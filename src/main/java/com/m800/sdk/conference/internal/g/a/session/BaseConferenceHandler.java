/*
 * Base for conference event handlers. It fixes the BaseHandler executor to the background executor
 * from ConferenceDependencies and passes the dependencies on. Subclasses implement handle.
 */
package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.event.call.CallEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;
import com.m800.sdk.conference.internal.task.handler.BaseHandler;

public abstract class BaseConferenceHandler<Event extends CallEvent, Result> extends BaseHandler<Event, Result> {

    public BaseConferenceHandler(ConferenceDependencies dependencies) {
        super(dependencies.getBackgroundExecutor(), dependencies);
    }
}
