/*
 * Named event that keeps a label string; the source goes to NamedEvent and the label is kept here.
 */
package com.m800.sdk.conference.internal.d.event;

import com.m800.sdk.conference.internal.event.NamedEvent;

public class ConferenceEvent extends NamedEvent {

    private String label;

    public ConferenceEvent(String source, String label) {
        super(source);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
