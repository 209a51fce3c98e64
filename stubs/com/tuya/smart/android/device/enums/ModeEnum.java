// Stand-in for the device vendor's cloud SDK, which is not served: access modes of a data point.
package com.tuya.smart.android.device.enums;

public enum ModeEnum {
    RW("rw"), RO("ro"), WR("wr");

    private final String type;

    ModeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
