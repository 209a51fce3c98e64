/*
 * Adapts a Tuya DeviceBean to the DoNotDisturbDevice interface. It reads the id, icon, name and
 * parent id from the bean and keeps the notification flag locally. With a null bean, the id and
 * name become empty strings, while the icon URL and parent id become null.
 */
package com.galtaza.demo2.fragments.donotdisturb;

import com.tuya.smart.sdk.bean.DeviceBean;

public class TyDoNotDisturbDevice implements DoNotDisturbDevice {

    private DeviceBean deviceBean;
    /**
     * Held only in this object and starts false; it is never read from or written to the bean.
     */
    private boolean notificationEnabled;

    public TyDoNotDisturbDevice(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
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
    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    @Override
    public void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;
    }
}
