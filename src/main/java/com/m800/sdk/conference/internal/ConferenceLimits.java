/*
 * Holds the retry limit, maximum participant count and timeout as atomics, so getters and setters
 * can be called from any thread without locking. Each instance starts from the static defaults and
 * is then adjusted through its setters.
 */
package com.m800.sdk.conference.internal;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ConferenceLimits implements ParticipantLimits, ConferenceConfig {
    private static int defaultRetryLimit = 3;
    /**
     * Public and mutable, unlike the other two defaults; it is read only when an instance is
     * built, so later changes reach only new instances.
     */
    public static int defaultMaxParticipants = 20;
    private static long defaultTimeoutMillis = 10 * 60 * 1000L; // 10 minutes

    private AtomicInteger retryLimit = new AtomicInteger(defaultRetryLimit);
    private AtomicInteger maxParticipants = new AtomicInteger(defaultMaxParticipants);
    private AtomicLong timeoutMillis = new AtomicLong(defaultTimeoutMillis);

    public ConferenceLimits() {}

    public int getRetryLimit() {
        return retryLimit.get();
    }

    public int getMaxParticipants() {
        return maxParticipants.get();
    }

    public long getTimeoutMillis() {
        return timeoutMillis.get();
    }

    public void setRetryLimit(int limit) {
        retryLimit.set(limit);
    }

    public void setMaxParticipants(int maxParticipants) {
        this.maxParticipants.set(maxParticipants);
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis.set(timeoutMillis);
    }
}
