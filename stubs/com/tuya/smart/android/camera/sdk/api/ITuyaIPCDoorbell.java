// Stand-in for the device vendor's camera SDK, which is not served: doorbell cameras.
package com.tuya.smart.android.camera.sdk.api;

public interface ITuyaIPCDoorbell {
    /** Wakes a sleeping battery camera over its wireless link. */
    void wirelessWake(String devId);
}
