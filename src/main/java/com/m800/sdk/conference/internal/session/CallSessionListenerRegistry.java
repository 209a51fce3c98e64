/*
 * Turns conference call-session state changes into event-bus events. Each registered session gets
 * its own listener, kept in a concurrent map keyed by the session. Unregistering can then detach
 * the exact instance that was attached.
 */
package com.m800.sdk.conference.internal.session;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.conference.internal.ConferenceSession;
import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.InviteEvent;
import com.m800.sdk.conference.internal.event.ParticipantEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallSessionListenerRegistry {

    private EventBus eventBus;
    private Map sessionListeners = new ConcurrentHashMap<>();

    public CallSessionListenerRegistry(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void registerListener(ConferenceSession session) {
        // The listener is stored first and then read back to attach it. Registering the same
        // session again replaces the stored entry.
        sessionListeners.put(session, new SessionStateListener(session, eventBus));
        session.addCallSessionListener((IM800CallSession.Listener)sessionListeners.get(session));
    }

    public void unregisterListener(ConferenceSession session) {
        // Detaches before dropping the map entry, because the map is the only reference to the
        // attached listener.
        session.removeCallSessionListener((IM800CallSession.Listener)sessionListeners.get(session));
        sessionListeners.remove(session);
    }

    private static class SessionStateListener implements IM800CallSession.Listener {

        private ConferenceSession session;
        private EventBus eventBus;

        public SessionStateListener(ConferenceSession session, EventBus eventBus) {
            this.session = session;
            this.eventBus = eventBus;
        }

        @Override
        public void onStateChange(IM800CallSession.State state) {
            // Talking posts an InviteEvent and Terminated or Destroyed posts a ParticipantEvent,
            // both keyed by the chat room id. Other states post nothing.
            switch (state) {
                case Talking: {
                    InviteEvent event = new InviteEvent(session.getChatRoomId());
                    eventBus.post(event);
                    break;
                }
                case Terminated:
                case Destroyed: {
                    ParticipantEvent event = new ParticipantEvent(session.getChatRoomId());
                    eventBus.post(event);
                    break;
                }
            }
        }

        /**
         * Speaker toggles produce no event.
         */
        @Override
        public void onSpeakerToggled(boolean b) {

        }

    }
}
