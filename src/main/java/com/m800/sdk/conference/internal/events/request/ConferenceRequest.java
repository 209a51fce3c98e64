/*
 * Base for conference requests: the name goes to NamedEvent, and the conference id is stored in a
 * final field set once.
 */
package com.m800.sdk.conference.internal.events.request;

import com.m800.sdk.conference.internal.event.NamedEvent;

public abstract class ConferenceRequest extends NamedEvent {

    protected final String conferenceId;

    public ConferenceRequest(String name, String conferenceId) {
        super(name);
        this.conferenceId = conferenceId;
    }

    public String getConferenceId() {
        return conferenceId;
    }
}
