/*
 * Pairs a device type integer with a PuDataEntry.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;

import lombok.Data;

@Data
public class ShowPuModeInstructionEvent {
    int deviceType;
    PuDataEntry puDataEntry;

    public ShowPuModeInstructionEvent(int deviceType, PuDataEntry puDataEntry) {
        this.deviceType = deviceType;
        this.puDataEntry = puDataEntry;
    }
}
