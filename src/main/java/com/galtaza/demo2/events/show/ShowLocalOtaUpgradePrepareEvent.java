/*
 * Carries a device type integer, which Lombok's generated setter can change after construction.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowLocalOtaUpgradePrepareEvent {

    int deviceType;

    public ShowLocalOtaUpgradePrepareEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
