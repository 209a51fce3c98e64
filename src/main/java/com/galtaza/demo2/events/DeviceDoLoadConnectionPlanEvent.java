/*
 * Holds one device id in a final field; @Data supplies getter, equals, hashCode and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoLoadConnectionPlanEvent {
    final String deviceId;
    public DeviceDoLoadConnectionPlanEvent(String deviceId) { this.deviceId = deviceId;}
}
