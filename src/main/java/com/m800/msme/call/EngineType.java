package com.m800.msme.call;

/**
 * Declaration order fixes the ordinals: Spirit is 0 and WebRTC is 1.
 */
public enum EngineType {
    /**
     * The Spirit calling engine.
     */
    Spirit,
    /**
     * The WebRTC calling engine.
     */
    WebRTC
}
