/*
 * Holds one final device id, read through the @Data getter; instances with equal ids compare
 * equal.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceUpgradeDoLoadEvent {
    final String deviceId;

    public DeviceUpgradeDoLoadEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
