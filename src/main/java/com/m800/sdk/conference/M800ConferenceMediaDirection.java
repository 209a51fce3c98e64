package com.m800.sdk.conference;

/**
 * Direction of a conference media channel: sending and receiving, or receiving only.
 */
public enum M800ConferenceMediaDirection {
    SEND_RECEIVE,
    RECEIVE_ONLY
}
