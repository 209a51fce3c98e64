/*
 * Plain holder of a device id, an event id and a motion flag, set once by the constructor and read
 * through hand-written getters.
 */
package com.galtaza.demo2.events;

public class NewEventPushedEvent {

    String eventId;
    String deviceId;
    boolean motion;

    /**
     * The device id comes before the event id, so swapping the two string arguments silently mixes
     * them up.
     */
    public NewEventPushedEvent(String deviceId,String eventId,boolean isMotion) {
        this.eventId = eventId;
        this.deviceId = deviceId;
        this.motion = isMotion;
    }

    public String getDeviceID() {
        return deviceId;
    }

    public String getEventID(){
        return eventId;
    }

    public boolean isMotion(){
        return motion;
    }
}
