/*
 * Conference event that keeps the given conference id as its label.
 */
package com.m800.sdk.conference.internal.d.event;

public class LeaveEvent extends ConferenceEvent {

    public LeaveEvent(String source, String conferenceId) {
        super(source, conferenceId);
    }
}
