/*
 * Serializable event wrapping a list of timeline events; the constructor stores the list reference
 * as given rather than copying it.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UserConfirmDeleteDeviceEvent implements Serializable {
    private static final long serialVersionUID = 9020383423071479505L;
    List<TimelineEvent> deviceEvents;

    public UserConfirmDeleteDeviceEvent(List<TimelineEvent> deviceEvents) {
        this.deviceEvents = deviceEvents;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, so the output grows with the number of events
        // held.
        return "UserConfirmDeleteDeviceEvent(deviceEvents=" + this.getDeviceEvents() + ")";
    }
}
