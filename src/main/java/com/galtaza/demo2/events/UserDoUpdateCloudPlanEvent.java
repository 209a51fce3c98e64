/*
 * Holds deviceIds as one String, final and exposed only by the generated getter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class UserDoUpdateCloudPlanEvent {
    final String deviceIds;

    public UserDoUpdateCloudPlanEvent(String deviceIds) {
        this.deviceIds = deviceIds;
    }
}
