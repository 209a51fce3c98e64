/*
 * Event pairing a device id with a ScheduleMotionEventDTO payload. @Data adds getters, setters,
 * equals, hashCode and toString over both fields.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.ScheduleMotionEventDTO;

import lombok.Data;

@Data
public class SharedDeviceScheduleUpdateEvent {
    String deviceId;
    ScheduleMotionEventDTO data;

    public SharedDeviceScheduleUpdateEvent(String deviceId, ScheduleMotionEventDTO data) {
        this.deviceId = deviceId;
        this.data = data;
    }
}
