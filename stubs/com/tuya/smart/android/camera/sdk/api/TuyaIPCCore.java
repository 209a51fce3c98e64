// Stand-in for the device vendor's camera SDK, which is not served: a camera is a cached device (the cache starts empty) of category "sp"; none is low-power, none has a P2P type (-1); sessions never reach a camera.
package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaIPCCore implements ITuyaIPCCore {
    /** Cameras are the devices of product category "sp". */
    @Override
    public boolean isIPCDevice(String devId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return bean != null && bean.getProductBean() != null && "sp".equals(bean.getProductBean().getCategory());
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
