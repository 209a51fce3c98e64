/*
 * Event wrapping a Throwable; the generated equality compares it by identity through Throwable's
 * inherited equals.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class SharedDeviceScheduleUpdateFailReturnEvent {
    public SharedDeviceScheduleUpdateFailReturnEvent(Throwable error) {
        this.error = error;
    }

    Throwable error;
}
