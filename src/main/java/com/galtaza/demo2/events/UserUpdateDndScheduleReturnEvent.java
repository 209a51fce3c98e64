/*
 * Holds one Throwable passed to the constructor and stored as error.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserUpdateDndScheduleReturnEvent {
    Throwable error;

    public UserUpdateDndScheduleReturnEvent(Throwable throwable) {
        this.error = throwable;
    }
}
