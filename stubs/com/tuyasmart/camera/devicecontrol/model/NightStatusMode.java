// Stand-in for the device vendor's camera SDK, which is not served: night vision modes and their
// data point values.
package com.tuyasmart.camera.devicecontrol.model;

public enum NightStatusMode {
    AUTO("0"), CLOSE("1"), OPEN("2");

    private final String dpValue;

    NightStatusMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
