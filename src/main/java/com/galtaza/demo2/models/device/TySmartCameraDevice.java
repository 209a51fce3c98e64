/*
 * Camera variant of the generic device. It reports keep-alive capability when it has a parent
 * device, and it delegates preview support to a Tuya utility check on the bean.
 */
package com.galtaza.demo2.models.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TySmartCameraDevice extends TyGenericDevice {
    private static final long serialVersionUID = 7281546183863819016L;

    public TySmartCameraDevice(@NonNull DeviceBean bean) {
        super(bean);
    }

    @Override
    public boolean hasKeepAliveCap() {
        // A null or empty parent id means false.
        return !TextUtils.isEmpty(mDevBean.getParentDevId());
    }

    @Override
    public boolean supportPreview() {
        return TuyaDeviceUtils.allowKeepAliveSession(mDevBean);
    }
}
