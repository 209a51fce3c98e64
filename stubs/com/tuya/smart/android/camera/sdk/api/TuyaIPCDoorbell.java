// Stand-in for the device vendor's camera SDK, which is not served: doorbell cameras; no camera is reachable, so a wake reaches nothing.
package com.tuya.smart.android.camera.sdk.api;

import android.util.Log;

public class TuyaIPCDoorbell implements ITuyaIPCDoorbell {
    @Override
    public void wirelessWake(String devId) {
        Log.d("TuyaIPCDoorbell", "No wireless link to wake " + devId);
    }
}
