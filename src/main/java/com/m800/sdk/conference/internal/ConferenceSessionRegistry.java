/*
 * Tracks conference sessions by id in insertion order behind a synchronized map, and answers
 * whether any session, or a given one, is active.
 */
package com.m800.sdk.conference.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConferenceSessionRegistry {
    private Map sessions = Collections.synchronizedMap(new LinkedHashMap());

    public List<ConferenceSession> getAllSessions() {
        // Returns a copy in insertion order, so later adds or removes do not change a list already
        // returned.
        return new ArrayList<>(sessions.values());
    }

    public ConferenceSession getSession(String conferenceId) {
        if (conferenceId != null) {
            return (ConferenceSession) sessions.get(conferenceId);
        }
        return null;
    }

    public void addSession(String conferenceId, ConferenceSession conferenceSession) {
        // Adding again under an existing id replaces the session but keeps that id's original
        // position in iteration order.
        sessions.put(conferenceId, conferenceSession);
    }

    public void removeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    public void clearSessions() {
        sessions.clear();
    }

    public boolean hasActiveSession() {
        // Loops over the copied list, so isActive() runs without the map's lock held.
        for (ConferenceSession conferenceSession : getAllSessions()) {
            if (conferenceSession.isActive()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSessionActive(String conferenceId) {
        // Unlike getSession, a null id goes to the map and finds nothing unless a session was
        // added under null, which gives false.
        ConferenceSession conferenceSession = (ConferenceSession) sessions.get(conferenceId);
        if (conferenceSession != null) {
            return conferenceSession.isActive();
        }
        return false;
    }
}
