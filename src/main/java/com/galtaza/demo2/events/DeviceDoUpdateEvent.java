/*
 * Pairs a device id with a new name; both fields are final, so @Data generates no setters.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoUpdateEvent {
    final String deviceId;
    final String name;

    public DeviceDoUpdateEvent(String deviceId, String name) {
        this.deviceId = deviceId;
        this.name = name;
    }
}
