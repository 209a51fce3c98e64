package com.m800.sdk.conference.internal;

/**
 * How many participants a conference room may have, and the fewest it needs (the retry limit).
 */
public interface ParticipantLimits {
    int getMaxParticipants();

    int getRetryLimit();

    void setMaxParticipants(int maxParticipants);
}
