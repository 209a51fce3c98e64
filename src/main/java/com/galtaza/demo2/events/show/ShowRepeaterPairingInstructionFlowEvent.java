/*
 * Holds a single device type int, with Lombok-generated getter, setter, equals and toString.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowRepeaterPairingInstructionFlowEvent {
    int deviceType;

    public ShowRepeaterPairingInstructionFlowEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
