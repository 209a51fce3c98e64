/*
 * Pairs a device id with a schedule payload in one value object; Lombok @Data supplies its
 * getters, setters, equality and toString over both fields.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.ScheduleMotionEventDTO;

import lombok.Data;

@Data
public class DeviceScheduleUpdateEvent {
    String deviceId;
    ScheduleMotionEventDTO data;

    public DeviceScheduleUpdateEvent(String deviceId, ScheduleMotionEventDTO data) {
        this.deviceId = deviceId;
        this.data = data;
    }
}
