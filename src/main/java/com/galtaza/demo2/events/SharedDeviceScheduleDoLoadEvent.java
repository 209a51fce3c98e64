/*
 * Mutable event holding one device id, with Lombok accessors, equals, hashCode and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class SharedDeviceScheduleDoLoadEvent {
    String deviceId;

    public SharedDeviceScheduleDoLoadEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
