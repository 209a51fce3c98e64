/*
 * Carries one device type int with Lombok-generated accessors and equals.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowSetupDoneEvent {
    int deviceType;

    public ShowSetupDoneEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
