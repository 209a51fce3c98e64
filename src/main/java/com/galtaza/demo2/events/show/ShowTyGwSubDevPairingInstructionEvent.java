/*
 * Holds one device id string, left non-final so @Data also generates a setter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyGwSubDevPairingInstructionEvent {
    String devId;

    public ShowTyGwSubDevPairingInstructionEvent(String devId) {
        this.devId = devId;
    }
}
