/*
 * Holds a single Throwable describing a failure; Lombok @Data adds its getter, setter, equality
 * and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceScheduleUpdateFailReturnEvent {
    Throwable error;

    public DeviceScheduleUpdateFailReturnEvent(Throwable error) {
        this.error = error;
    }
}
