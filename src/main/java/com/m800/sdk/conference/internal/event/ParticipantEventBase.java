/*
 * Event subtype with no data of its own.
 */
package com.m800.sdk.conference.internal.event;

public class ParticipantEventBase extends Event {
}
