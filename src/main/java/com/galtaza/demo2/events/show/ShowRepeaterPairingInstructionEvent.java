/*
 * Pairs a device type with a PuDataEntry, and Lombok @Data generates getters, setters and
 * value-based equals and hashCode from both fields.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;

import lombok.Data;

@Data
public class ShowRepeaterPairingInstructionEvent {
    int deviceType;
    PuDataEntry puDataEntry;

    public ShowRepeaterPairingInstructionEvent(int deviceType, PuDataEntry puDataEntry) {
        this.deviceType = deviceType;
        this.puDataEntry = puDataEntry;
    }
}
