/*
 * Carries a device and a separate device ID, both final and read through getters. Nothing ties the
 * ID to the device's own fields.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class ShowDeviceTimeLineEvent {
    final Device device;
    final String deviceId;

    public ShowDeviceTimeLineEvent(Device device, String deviceId) {
        this.device = device;
        this.deviceId = deviceId;
    }
}
