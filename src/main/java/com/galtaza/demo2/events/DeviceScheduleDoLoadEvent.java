/*
 * Carries a device id; the field is not final, so @Data adds a setter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceScheduleDoLoadEvent {
    String deviceId;

    public DeviceScheduleDoLoadEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
