/*
 * Holds the error from a schedule load; it is mutable because @Data adds a setter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceScheduleDoLoadReturnFailedEvent {
    Throwable error;

    public DeviceScheduleDoLoadReturnFailedEvent(Throwable error) {
        this.error = error;
    }
}
