// Stand-in for the device vendor's camera SDK, which is not served: motion sensitivity levels and
// their data point values.
package com.tuyasmart.camera.devicecontrol.model;

public enum MotionSensitivityMode {
    LOW("0"), MIDDLE("1"), HIGH("2");

    private final String dpValue;

    MotionSensitivityMode(String dpValue) {
        this.dpValue = dpValue;
    }

    public String getDpValue() {
        return dpValue;
    }
}
