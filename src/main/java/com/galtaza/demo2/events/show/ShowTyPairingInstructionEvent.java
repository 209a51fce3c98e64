/*
 * Holds one int deviceType with @Data getter and setter, since it is not final.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyPairingInstructionEvent {
    int deviceType;

    public ShowTyPairingInstructionEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
