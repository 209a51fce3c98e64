/*
 * Carries a device type integer, with Lombok-generated accessors, equals and toString.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowPuModeInstructionFlowEvent {
    int deviceType;

    public ShowPuModeInstructionFlowEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
