/*
 * Wraps a DeviceShareBean as a GrantAccessShareDevice. Only the device id is read from the bean;
 * every other getter returns a fixed value that does not depend on the bean.
 */
package com.galtaza.demo2.dialogs.sharing;

import androidx.annotation.NonNull;

import com.tuya.smart.home.sdk.bean.DeviceShareBean;

public class TyGrantAccessShareDevice implements GrantAccessShareDevice {
    private DeviceShareBean shareDeviceBean;

    /**
     * The bean must not be null, because getDeviceId dereferences it without a check.
     */
    public TyGrantAccessShareDevice(@NonNull DeviceShareBean shareDeviceBean) {
        this.shareDeviceBean = shareDeviceBean;
    }

    @Override
    public String getDeviceId() {
        return shareDeviceBean.getDevId();
    }

    @Override
    public int getSettingPermission() {
        return 1;
    }

    @Override
    public String getShareToken() {
        return "";
    }
    @Override
    public int getShareType() {
        return 1;
    }

    @Override
    public String getShareUserId() {
        return "";
    }

    @Override
    public String getSharedUserName() {
        return "";
    }

    @Override
    public boolean isVerified() {
        return true;
    }
}
