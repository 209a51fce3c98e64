/*
 * Carries a final device id and a loops string, both set once in the constructor with no setters.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyScheduleRepeatEvent {
    final String deviceId;
    final String loops;

    public ShowTyScheduleRepeatEvent(String deviceId, String loops) {
        this.deviceId = deviceId;
        this.loops = loops;
    }
}
