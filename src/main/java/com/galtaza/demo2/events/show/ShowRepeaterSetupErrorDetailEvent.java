/*
 * Wraps a SetupFailInfo plus a pairing flag; Lombok generates a getter for each, but a setter only
 * for the non-final flag.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.SetupFailInfo;

import lombok.Data;

@Data
public class ShowRepeaterSetupErrorDetailEvent {
    /**
     * Starts true, so the one-argument constructor leaves the flag true.
     */
    boolean isPairing = true;

    final
    SetupFailInfo failInfo;

    public ShowRepeaterSetupErrorDetailEvent(SetupFailInfo failInfo) {
        this.failInfo = failInfo;
    }

    public ShowRepeaterSetupErrorDetailEvent(SetupFailInfo failInfo, boolean pairing) {
        this.isPairing = pairing;
        this.failInfo = failInfo;
    }
}
