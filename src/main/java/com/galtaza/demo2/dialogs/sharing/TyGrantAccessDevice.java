/*
 * Adapts a Tuya DeviceBean to the GrantAccessDevice interface, so sharing dialogs can read a
 * device's id, name, icon and parent id without using the SDK bean directly.
 */
package com.galtaza.demo2.dialogs.sharing;

import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Device model of Tuya platform
 */

public class TyGrantAccessDevice implements GrantAccessDevice {
    /**
     * May be null: the name and id getters then return an empty string, while the icon and
     * parent-id getters return null.
     */
    private DeviceBean deviceBean;

    public TyGrantAccessDevice(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    @Override
    public String getDeviceId() {
        return deviceBean != null ? deviceBean.getDevId() : "";
    }

    @Override
    public String getIconUrl() {
        return deviceBean != null ? deviceBean.getIconUrl() : null;
    }

    @Override
    public String getName() {
        return deviceBean != null ? deviceBean.getName() : "";
    }

    @Override
    public String getParentDeviceId() {
        return deviceBean != null ? deviceBean.getParentDevId() : null;
    }

    @Override
    public boolean isGatewayDevice() {
        // device type 4 is the gateway type
        return TuyaDeviceUtils.getDeviceType(deviceBean) == 4;
    }
}
