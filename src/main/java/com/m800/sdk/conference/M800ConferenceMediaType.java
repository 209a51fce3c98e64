package com.m800.sdk.conference;

/**
 * Media type of a conference media channel.
 */
public enum M800ConferenceMediaType {
    AUDIO
}
