package com.galtaza.demo2.events;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Asks to update the subscription plan of the given devices
 */

@Data
@ToString
@EqualsAndHashCode
public class UserDoUpdateSubPlanEvent {
    /**
     * Several device ids travel in this one string, passed on without parsing.
     */
    final String deviceIds;

    public UserDoUpdateSubPlanEvent(String deviceIds) {
        this.deviceIds = deviceIds;
    }
}
