/*
 * Keeps call-session wrappers keyed by user ID in insertion order and trims them in batches once a
 * limit is passed. Every public method locks the map, so threads see its contents consistently.
 */
package com.m800.sdk.call.internal;

import com.m800.sdk.call.IM800CallSession;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CallSessionCache {
    /**
     * Raw LinkedHashMap in insertion-order mode: iteration starts at the earliest inserted key,
     * and re-putting an existing key replaces the value but keeps its old position, so refreshing
     * a user does not shield it from eviction.
     */
    private final Map sessions;
    private final int maxSize;

    public CallSessionCache(final int maxSize){
        // Here maxSize only sizes the initial table; the limit itself is enforced in evictOldest.
        sessions = new LinkedHashMap(maxSize);
        this.maxSize = maxSize;
    }

    public void put(final String userId, final CallSessionWrapper session) {
        synchronized (sessions) {
            sessions.put(userId, session);
            // Eviction runs under the same lock as the put. Example: with maxSize 20, the 21st
            // distinct user raises the size to 21, and the first ten inserted are removed, leaving
            // 11.
            evictOldest();
        }
    }

    // Drops the ten oldest entries once the cache grows past its limit
    private void evictOldest() {
        if (sessions.size() > maxSize) {
            Iterator iterator = sessions.entrySet().iterator();
            for (int i = 0; i < 10; i++) {
                iterator.next();
                iterator.remove();
            }
        }
    }


    public CallSessionWrapper get(final String userId) {
        synchronized (sessions) {
            return (CallSessionWrapper) sessions.get(userId);
        }
    }

    public boolean containsSession(IM800CallSession session) {
        synchronized (sessions) {
            // Matching uses the passed object's equals against each stored wrapper, so whether an
            // inner session matches its wrapper depends on that equals.
            return sessions.containsValue(session);
        }
    }

    public boolean contains(final String userId) {
        synchronized (sessions) {
            return sessions.containsKey(userId);
        }
    }

    public void remove(final String userId) {
        synchronized (sessions) {
            sessions.remove(userId);
        }
    }

    public void clear() {
        synchronized (sessions) {
            sessions.clear();
        }
    }

    public int size() {
        synchronized (sessions) {
            return sessions.size();
        }
    }
}
