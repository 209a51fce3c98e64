/*
 * Wraps a single device type int; Lombok supplies getter, setter, equals and hashCode.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowSetupDeviceSelectionEvent {
    int deviceType;

    public ShowSetupDeviceSelectionEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
