/*
 * Event wrapping a Throwable; since Throwable keeps Object.equals, the generated equality compares
 * errors by identity.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class SharedDeviceScheduleDoLoadReturnFailedEvent {
    public SharedDeviceScheduleDoLoadReturnFailedEvent(Throwable error) {
        this.error = error;
    }

    Throwable error;
}
