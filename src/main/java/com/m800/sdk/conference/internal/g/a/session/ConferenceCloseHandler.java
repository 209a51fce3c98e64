/*
 * Handles an idle event for a room. If a session is registered it is terminated, and in either
 * case the room is dropped from the member set and its cached SBC info is cleared. An event whose
 * label differs from the session's room id is rejected as stale before anything is terminated or
 * cleared.
 */
package com.m800.sdk.conference.internal.g.a.session;

import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.ConferenceSessionRegistry;
import com.m800.sdk.conference.internal.ConcurrentStringSet;
import com.m800.sdk.conference.internal.SbcInfoCache;
import com.m800.sdk.conference.internal.event.call.ConferenceIdleEvent;
import com.m800.sdk.conference.internal.task.ConferenceDependencies;

public class ConferenceCloseHandler extends BaseConferenceHandler<ConferenceIdleEvent, ConferenceIdleEvent> {

    private ConferenceSessionRegistry sessionManager;

    private ConcurrentStringSet members;

    private SbcInfoCache sbcInfoCache;

    public ConferenceCloseHandler(ConferenceDependencies dependencies) {
        super(dependencies);
        sessionManager = dependencies.getSessionRegistry();
        members = dependencies.getSessionStore();
        sbcInfoCache = dependencies.getSbcInfoCache();
    }

    /**
     * Storing null for the room clears its SBC info. Both branches of handle end here, so the room
     * is reset whether or not a session exists.
     */
    private void clearConference(String roomId) {
        members.removeMember(roomId);
        sbcInfoCache.putSbcInfo(roomId, null);
    }

    @Override
    protected ConferenceIdleEvent handle(ConferenceIdleEvent event) throws ConferenceException {
        ConferenceSession session = sessionManager.getSession(event.getRoomId());

        String roomId = event.getRoomId();
        if (session != null) {
            // A null label, or a session with no room id, skips the check and lets the close go
            // ahead.
            if (event.getLabel() != null && session.getRoomId() != null && !session.getRoomId().equals(event.getLabel())) {
                throw errorMapper.createOldEventError(event);
            }

            session.terminate();

            clearConference(roomId);
        } else {
            clearConference(roomId);
        }

        return event;
    }
}
