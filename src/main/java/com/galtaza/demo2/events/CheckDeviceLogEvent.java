/*
 * Message carrying a single device id string, fixed once constructed.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class CheckDeviceLogEvent {
    final String deviceId;

    public CheckDeviceLogEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
