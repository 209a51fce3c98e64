// Stand-in for the device vendor's camera SDK, which is not served: camera facts come from the device cache (which starts empty); sessions never reach a camera.
package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class TuyaIPCCore implements ITuyaIPCCore {
    @Override
    public boolean isIPCDevice(String devId) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId) != null;
    }

    @Override
    public boolean isLowPowerDevice(String devId) {
        return false;
    }

    @Override
    public int getP2PType(String devId) {
        return -1;
    }

    @Override
    public ITuyaSmartCameraP2P createCameraP2P(String devId) {
        return new TuyaSmartCameraP2P(devId);
    }
}
