/*
 * Conference event that stores the given conference id as its label.
 */
package com.m800.sdk.conference.internal.d.event;

public class JoinEvent extends ConferenceEvent {
    public JoinEvent(String source, String conferenceId) {
        super(source, conferenceId);
    }
}
