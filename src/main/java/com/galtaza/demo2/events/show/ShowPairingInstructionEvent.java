/*
 * Holds a device type integer; Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowPairingInstructionEvent {

    int deviceType;

    public ShowPairingInstructionEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
