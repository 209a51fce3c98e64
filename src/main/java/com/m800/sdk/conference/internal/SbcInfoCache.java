/*
 * Caches SbcInfo per conference id, with a lifetime taken from ConferenceConfig when each entry is
 * stored. The map is concurrent, so lookups and updates can come from several threads.
 */
package com.m800.sdk.conference.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SbcInfoCache {

    private ConferenceConfig configProvider;
    Map<String, CacheEntry> cache = new ConcurrentHashMap<>();

    static class CacheEntry {
        private long expiryTimeMillis;
        private SbcInfo sbcInfo;

        public CacheEntry(long expiryTimeMillis, SbcInfo sbcInfo) {
            this.expiryTimeMillis = expiryTimeMillis;
            this.sbcInfo = sbcInfo;
        }
    }

    public SbcInfoCache(ConferenceConfig configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * Returns null when the entry is absent or expired; get leaves expired entries in the map
     * until they are replaced or removed. With a 30000 ms timeout, an entry put at 1000 is
     * returned up to 30999 and gives null from 31000.
     */
    public SbcInfo getSbcInfo(@NonNull String conferenceId) {
        long currentTimeMillis = System.currentTimeMillis();

        SbcInfo sbcInfo = null;
        CacheEntry entry = cache.get(conferenceId);
        if (entry != null && currentTimeMillis < entry.expiryTimeMillis) {
            sbcInfo = entry.sbcInfo;
        }
        return sbcInfo;
    }

    public void putSbcInfo(@NonNull String conferenceId, @Nullable SbcInfo sbcInfo) {
        // Null removes the entry instead of storing it, and each non-null put restarts the expiry.
        if (sbcInfo != null) {
            long expiryTimeMillis =  System.currentTimeMillis() + configProvider.getTimeoutMillis();
            cache.put(conferenceId, new CacheEntry(expiryTimeMillis, sbcInfo));
        } else {
            cache.remove(conferenceId);
        }
    }
}
