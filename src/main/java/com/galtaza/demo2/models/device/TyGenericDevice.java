/*
 * Adapts a Tuya device bean to the SmartDevice interface. Id, name, icon URL, parent id, online
 * state and firmware version are read from the bean on each call. Keep-alive, preview, local
 * network and privacy all report off, and the local setters discard their input. Subclasses
 * override the checks they support.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.R;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TyGenericDevice implements SmartDevice {
    private static final long serialVersionUID = 3235667432657422971L;

    protected DeviceBean mDevBean;

    public TyGenericDevice(@NonNull DeviceBean bean) {
        mDevBean = bean;
    }

    @Override
    public String getDeviceId() {
        return mDevBean.getDevId();
    }

    @Override
    public String getName() {
        return mDevBean.getName();
    }

    @Override
    public int getIcon() {
        // Same drawable for every generic device; TyBaseStationDevice, TySmartBulbDevice and
        // TySmartCameraDevice all keep it.
        return R.drawable.ic_ty_cam;
    }

    @Override
    public String getIconUrl() {
        return mDevBean.getIconUrl();
    }

    @Override
    public String getParentId() {
        return mDevBean.getParentDevId();
    }

    @Override
    public boolean isOnline() {
        return mDevBean.getIsOnline();
    }

    @Override
    public boolean isShared() {
        // getIsShare is a boxed Boolean, so null counts as not shared rather than unboxing into a
        // NullPointerException.
        return mDevBean.getIsShare() != null ? mDevBean.getIsShare() : false;
    }

    @Override
    public String getFirmwareVersion() {
        return mDevBean.getVerSw();
    }

    @Override
    public boolean supportKeepAlive() {
        return false;
    }

    @Override
    public boolean hasKeepAliveCap() {
        return false;
    }

    @Override
    public boolean supportPreview() {
        return false;
    }

    @Override
    public String getMacAddress() {
        return null;
    }

    @Override
    public boolean isInLocal() {
        return false;
    }

    @Override
    public void setInLocal(boolean isLocal) {

    }

    @Override
    public String getLocalIp() {
        return null;
    }

    @Override
    public void setLocalIp(String ip) {

    }

    @Override
    public void copy(SmartDevice smartDevice) {
        // Ignores any device that is not a TyGenericDevice; otherwise it takes that device's bean
        // reference, so both share one bean.
        if (smartDevice instanceof TyGenericDevice) {
            mDevBean = ((TyGenericDevice) smartDevice).getDeviceInfo();
        }
    }

    @Override
    public boolean isPrivacyMode() {
        return false;
    }

    public DeviceBean getDeviceInfo() {
        return mDevBean;
    }
}
