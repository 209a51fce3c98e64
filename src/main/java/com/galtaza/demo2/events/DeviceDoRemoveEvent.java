/*
 * Holds one device id in a final field; @Data supplies getter, equals, hashCode and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoRemoveEvent {
    final String deviceId;

    public DeviceDoRemoveEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
