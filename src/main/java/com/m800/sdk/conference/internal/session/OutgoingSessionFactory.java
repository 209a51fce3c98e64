/*
 * Builds outgoing conference sessions. Each one wraps a raw onnet session from OnnetSessionFactory
 * in an OutgoingCallSession. That session gets the conference ID plus the shared event bus,
 * executor, logger and gateway factory.
 */
package com.m800.sdk.conference.internal.session;

import androidx.annotation.NonNull;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.factory.GatewayFactory;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;

import java.util.Set;

public class OutgoingSessionFactory implements SessionFactory {

    private OnnetSessionFactory sessionFactory;
    private EventBus eventBus;
    private Logger2 logger;
    private GatewayFactory gatewayFactory;
    private MainThreadExecutor executor;

    public OutgoingSessionFactory(OnnetSessionFactory sessionFactory, EventBus eventBus, MainThreadExecutor executor, Logger2 logger, GatewayFactory gatewayFactory) {
        this.sessionFactory = sessionFactory;
        this.eventBus = eventBus;
        this.logger = logger;
        this.gatewayFactory = gatewayFactory;
        this.executor = executor;
    }

    @Override
    public InternalCallSession createSession(@NonNull String sessionId, @NonNull String conferenceId, @NonNull Set initialMedias) {
        return createOutgoingSession(sessionId, conferenceId, initialMedias);
    }

    public OutgoingCallSession createOutgoingSession(@NonNull String sessionId,
                                                     @NonNull String conferenceId,
                                                     @NonNull Set<IM800CallSession.Media> initialMedias) {
        // The raw session ignores both ids. The wrapper gets sessionId as its call ID and
        // conferenceId for its leave requests. Its constructor takes a new join task and a new
        // reject task from the gateway factory.
        InternalCallSession rawSession = sessionFactory.createSession(sessionId, conferenceId, initialMedias);
        return new OutgoingCallSession(rawSession, sessionId, conferenceId, logger, eventBus, gatewayFactory, executor);
    }
}
