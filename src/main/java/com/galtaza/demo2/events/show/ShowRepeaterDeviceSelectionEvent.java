/*
 * Holds a device type integer, exposed through Lombok getter, setter and toString.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowRepeaterDeviceSelectionEvent {

    int deviceType;

    public ShowRepeaterDeviceSelectionEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
