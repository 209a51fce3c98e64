package com.m800.sdk.conference.internal.event;

/**
 * Root of all events. Dispatch matches on the exact class, while hasHandler also accepts
 * subclasses.
 */
public abstract class Event {
}
