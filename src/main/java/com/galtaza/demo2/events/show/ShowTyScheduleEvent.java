/*
 * Carries a single final device id, readable only through the generated getter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyScheduleEvent {
    final String deviceId;

    public ShowTyScheduleEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
