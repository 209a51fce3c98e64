package com.m800.sdk.call;

/**
 * State of the call engine: calls can be made and received only while it is STARTED.
 */
public enum M800CallEngineState {
    STOPPED,
    STARTING,
    STARTED
}
