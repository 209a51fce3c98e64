// Stand-in for the device vendor's camera SDK, which is not served: entry point to the camera services.
package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.camera.sdk.api.TuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.TuyaIPCDoorbell;

public final class TuyaIPCSdk {
    private static final ITuyaIPCCore CORE = new TuyaIPCCore();
    private static final ITuyaIPCDoorbell DOORBELL = new TuyaIPCDoorbell();

    private TuyaIPCSdk() {
    }

    public static ITuyaIPCCore getCameraInstance() {
        return CORE;
    }

    public static ITuyaIPCDoorbell getDoorbell() {
        return DOORBELL;
    }
}
