// Stand-in for the device vendor's camera SDK, which is not served: SD card recording modes and their
// data point values.
package com.tuyasmart.camera.devicecontrol.model;

public enum RecordMode {
    EVENT("1"), CONTINUOUS_RECORD("2");

    private final String dpValue;

    RecordMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
