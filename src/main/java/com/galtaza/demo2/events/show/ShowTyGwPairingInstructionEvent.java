/*
 * Carries a single non-final int deviceType, readable and writable through @Data accessors.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyGwPairingInstructionEvent {
    int deviceType;
    public ShowTyGwPairingInstructionEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
