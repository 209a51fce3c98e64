/*
 * Carries no data, so only its type signals the outcome; @Data-generated equality makes all
 * instances equal.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceScheduleUpdateReturnEvent {
    public DeviceScheduleUpdateReturnEvent() {
    }
}
