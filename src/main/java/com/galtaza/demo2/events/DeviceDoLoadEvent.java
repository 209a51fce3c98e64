/*
 * Holds one device id in a final field; @Data supplies getter, equals, hashCode and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoLoadEvent {
    final String deviceId;
    public DeviceDoLoadEvent(String deviceId) { this.deviceId = deviceId; }
}
