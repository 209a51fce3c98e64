package com.m800.sdk.conference.internal.event;

/**
 * Event subtype with no data of its own.
 */
public class SimpleEvent extends Event {
}
