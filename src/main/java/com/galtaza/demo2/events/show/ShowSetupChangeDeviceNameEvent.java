/*
 * Carries a device type int, with getter, setter and equals generated by Lombok.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowSetupChangeDeviceNameEvent {
    int deviceType;

    public ShowSetupChangeDeviceNameEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
