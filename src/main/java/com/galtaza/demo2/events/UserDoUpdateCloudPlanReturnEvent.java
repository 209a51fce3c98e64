/*
 * Carries a Throwable, stored as passed (null included) and read through getError.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoUpdateCloudPlanReturnEvent {
    final Throwable error;

    public UserDoUpdateCloudPlanReturnEvent(Throwable error) {
        this.error = error;
    }
}
