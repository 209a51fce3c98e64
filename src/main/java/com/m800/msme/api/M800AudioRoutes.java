package com.m800.msme.api;

/**
 * Where call audio is played.
 */
public enum M800AudioRoutes {
    UNKNOWN,
    EARPIECE,
    SPEAKER,
    BLUETOOTH
}
