// Stand-in for the device vendor's camera SDK, which is not served: camera facts and camera sessions.
package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;

public interface ITuyaIPCCore {
    boolean isIPCDevice(String devId);

    boolean isLowPowerDevice(String devId);

    /** The kind of peer-to-peer link the camera uses, or -1 when it is unknown. */
    int getP2PType(String devId);

    ITuyaSmartCameraP2P createCameraP2P(String devId);
}
