/*
 * Carries one device type int; Lombok @Data adds its getter, setter, equals and toString.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowRepeaterLocalOtaUpgradingEvent {
    int deviceType;

    public ShowRepeaterLocalOtaUpgradingEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
