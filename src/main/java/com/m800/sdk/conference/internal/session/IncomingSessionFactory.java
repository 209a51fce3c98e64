/*
 * Builds incoming conference sessions. It takes a raw onnet session from OnnetSessionFactory and
 * wraps it in an IncomingCallSession that shares this factory's event bus, executor and logger.
 */
package com.m800.sdk.conference.internal.session;

import androidx.annotation.NonNull;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;

import java.util.Set;

public class IncomingSessionFactory implements SessionFactory {

    private OnnetSessionFactory sessionFactory;
    private EventBus eventBus;
    private Logger2 logger;
    private MainThreadExecutor executor;

    public IncomingSessionFactory(OnnetSessionFactory sessionFactory, EventBus eventBus, MainThreadExecutor executor, Logger2 logger) {
        this.sessionFactory = sessionFactory;
        this.eventBus = eventBus;
        this.logger = logger;
        this.executor = executor;
    }

    @Override
    public InternalCallSession createSession(@NonNull String sessionId, @NonNull String conferenceId, @NonNull Set initialMedias) {
        return createIncomingSession(sessionId, conferenceId, initialMedias);
    }

    public IncomingCallSession createIncomingSession(@NonNull String sessionId, @NonNull String conferenceId, @NonNull Set<IM800CallSession.Media> initialMedias) {
        // OnnetSessionFactory ignores both ids, so sessionId reaches the session only through the
        // wrapper, as its call ID. conferenceId is not kept.
        InternalCallSession rawSession = sessionFactory.createSession(sessionId, conferenceId, initialMedias);
        return new IncomingCallSession(rawSession, sessionId, logger, eventBus, executor);
    }
}
