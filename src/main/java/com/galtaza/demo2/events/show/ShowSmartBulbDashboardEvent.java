/*
 * Event carrying the DeviceBean for which the smart bulb dashboard should be shown.
 */
package com.galtaza.demo2.events.show;

import com.tuya.smart.sdk.bean.DeviceBean;

import lombok.Data;

@Data
public class ShowSmartBulbDashboardEvent {
    DeviceBean devBean;

    public ShowSmartBulbDashboardEvent(DeviceBean devBean) {
        this.devBean = devBean;
    }
}
