/*
 * Carries an app id, a schedule on/off flag, and start and end times, all strings except the flag.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserUpdateDndScheduleEvent {
    String appId;
    /**
     * Lombok exposes this as isScheduleOn() and setScheduleOn().
     */
    boolean isScheduleOn;
    String startTime;

    String endTime;

    public UserUpdateDndScheduleEvent(String appId, boolean isScheduleOn, String startTime, String endTime) {
        this.appId = appId;
        this.isScheduleOn = isScheduleOn;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
