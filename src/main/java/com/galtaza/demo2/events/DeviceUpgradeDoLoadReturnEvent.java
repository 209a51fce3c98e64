/*
 * Holds one final Device response object with no setter; @Data equality compares instances through
 * Device's own equals.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class DeviceUpgradeDoLoadReturnEvent {
    final Device device;

    public DeviceUpgradeDoLoadReturnEvent(Device device) {
        this.device = device;
    }
}
