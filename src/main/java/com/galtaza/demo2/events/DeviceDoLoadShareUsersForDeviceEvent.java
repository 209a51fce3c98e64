/*
 * Holds one device id in a final field; @Data supplies getter, equals, hashCode and toString.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoLoadShareUsersForDeviceEvent {
    final String deviceId;

    public DeviceDoLoadShareUsersForDeviceEvent(String deviceId){
        this.deviceId = deviceId;
    }
}
