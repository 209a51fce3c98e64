/*
 * Pairs a device id with a setting string, both fixed at construction; @Data generates getters for
 * them but no setters.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoUpdateConnectionPlanEvent {
    final String deviceId;
    final String deviceSetting;

    public DeviceDoUpdateConnectionPlanEvent(String deviceId, String deviceSetting) {
        this.deviceId = deviceId;
        this.deviceSetting = deviceSetting;
    }
}
