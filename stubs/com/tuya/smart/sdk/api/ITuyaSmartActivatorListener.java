// Stand-in for the device vendor's cloud SDK, which is not served: what a pairing reports.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {
    /** A pairing step: STEP_DEVICE_FIND with the device id, STEP_DEVICE_BIND_SUCCESS with a GwDevResp. */
    String STEP_DEVICE_FIND = "device_find";
    String STEP_DEVICE_BIND_SUCCESS = "device_bind_success";

    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);

    void onQRCodeSuccess(String qrCode);
}
