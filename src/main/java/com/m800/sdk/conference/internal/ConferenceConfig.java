package com.m800.sdk.conference.internal;

/**
 * How long cached conference information (SBC info) stays valid, in milliseconds.
 */
public interface ConferenceConfig {
    long getTimeoutMillis();
}
