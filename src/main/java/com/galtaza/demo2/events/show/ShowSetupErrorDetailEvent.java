/*
 * Holds a SetupFailInfo fixed at construction and a mutable pairing flag; Lombok generates a
 * setter only for the non-final flag.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.SetupFailInfo;

import lombok.Data;

@Data
public class ShowSetupErrorDetailEvent {
    /**
     * Stays true unless the two-argument constructor passes false.
     */
    boolean isPairing = true;

    final
    SetupFailInfo failInfo;

    public ShowSetupErrorDetailEvent(SetupFailInfo failInfo) {
        this.failInfo = failInfo;
    }

    public ShowSetupErrorDetailEvent(SetupFailInfo failInfo, boolean pairing) {
        this.isPairing = pairing;
        this.failInfo = failInfo;
    }
}
