/*
 * Holds one immutable device id; because the field is final, @Data generates a getter but no
 * setter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceSetupDoLoadEvent {
    final String deviceId;

    public DeviceSetupDoLoadEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
