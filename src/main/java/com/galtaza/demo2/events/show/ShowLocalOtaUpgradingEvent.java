/*
 * Holds a single device type integer, exposed through Lombok getter, setter and toString.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowLocalOtaUpgradingEvent {

    int deviceType;

    public ShowLocalOtaUpgradingEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
