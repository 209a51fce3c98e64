/*
 * Carries one device id, fixed at construction; @Data adds a getter and equals.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoRequestLogEvent {
    final String deviceId;

    public DeviceDoRequestLogEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
