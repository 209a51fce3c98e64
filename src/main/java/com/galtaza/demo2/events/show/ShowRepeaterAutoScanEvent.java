/*
 * Pairs a device type integer with a PuDataEntry.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;

import lombok.Data;

/**
 * Lombok generates getters, setters and equals covering both fields, so either can be replaced
 * later.
 */
@Data
public class ShowRepeaterAutoScanEvent {
    int deviceType;
    PuDataEntry puDataEntry;

    public ShowRepeaterAutoScanEvent(int deviceType, PuDataEntry puDataEntry) {
        this.deviceType = deviceType;
        this.puDataEntry = puDataEntry;
    }
}
