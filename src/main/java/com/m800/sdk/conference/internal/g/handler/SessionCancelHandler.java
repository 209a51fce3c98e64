/*
 * Cleans up after a participant event for a room whose session was cancelled. The participant id
 * is used as the room id, and the room's entry in sbcInfoCache is cleared in every case. Only when
 * a registered session reports it is cancelled is the call engine reset, the session's listener
 * and event bus registrations removed, and the session dropped from the registry, with removal
 * done last.
 */
package com.m800.sdk.conference.internal.g.handler;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.SbcInfoCache;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.ParticipantEvent;
import com.m800.sdk.conference.internal.session.CallEngineController;
import com.m800.sdk.conference.internal.session.CallSessionListenerRegistry;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class SessionCancelHandler extends ConferenceHandler<ParticipantEvent, Void> {

    private SbcInfoCache sbcInfoCache;
    private ConferenceSessionRegistry sessions;
    private CallSessionListenerRegistry callSessionListeners;
    private EventBus eventBus;
    private CallEngineController callEngine;

    public SessionCancelHandler(final ConferenceDependencies dependencies) {
        super(dependencies);
        sbcInfoCache = dependencies.getSbcInfoCache();
        sessions = dependencies.getSessionRegistry();
        callSessionListeners = dependencies.getCallSessionListenerRegistry();
        eventBus = dependencies.getEventBus();
        callEngine = dependencies.getCallEngineController();
    }

    @Override
    protected Void perform(ParticipantEvent event) throws ConferenceException {
        String roomId = event.getParticipantId();
        // Clearing is done by storing null under the room id.
        sbcInfoCache.putSbcInfo(roomId, null);

        ConferenceSession session = sessions.getSession(roomId);
        if ((session != null) && session.isCancelled()) {
            callEngine.resetCallEngine2();
            callSessionListeners.unregisterListener(session);
            eventBus.unregister(session);
            sessions.removeSession(roomId);
        }

        return null;
    }
}
