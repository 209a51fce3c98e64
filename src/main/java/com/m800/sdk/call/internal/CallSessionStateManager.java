package com.m800.sdk.call.internal;

/**
 * Whether the current call is alive (not terminated or destroyed) and whether it is talking; the
 * media controllers act only then.
 */
public interface CallSessionStateManager {
    boolean isCallAlive();

    boolean isTalking();
}
