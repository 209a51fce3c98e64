package com.m800.sdk.call;

/**
 * Told each time the call engine changes state.
 */
public interface M800CallEngineStateListener {
    void onStateChange(M800CallEngineState state);
}
