/*
 * Message carrying a device model and a device MAC string, both final and passed to the
 * constructor in that order.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class CheckDeviceOtaEvent {
    final String deviceModel;
    final String deviceMac;

    public CheckDeviceOtaEvent(String deviceModel, String deviceMac) {
        this.deviceModel = deviceModel;
        this.deviceMac = deviceMac;
    }
}
