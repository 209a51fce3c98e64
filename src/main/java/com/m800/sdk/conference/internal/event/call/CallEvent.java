package com.m800.sdk.conference.internal.event.call;

import com.m800.sdk.conference.internal.event.NamedEvent;

/**
 * A call notification of a conference room: the room id is the name, the label is the conference
 * id the notification belongs to.
 */
public class CallEvent extends NamedEvent {

    private String label;

    public CallEvent(String roomId, String label) {
        super(roomId);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
