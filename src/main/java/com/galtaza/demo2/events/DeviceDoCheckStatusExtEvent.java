/*
 * Holds the id of one device in a final field; Lombok @Data adds a getter, equals, hashCode and
 * toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoCheckStatusExtEvent {
    final String deviceId;
    public DeviceDoCheckStatusExtEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
