package com.m800.sdk.call;

/**
 * The media a call carried, as kept in the call log.
 */
public enum M800CallMedia {
    AUDIO,
    VIDEO,
    AUDIO_VIDEO
}
