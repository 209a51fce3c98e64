/*
 * Event carrying the DeviceBean whose gateway dashboard should be shown; @Data adds accessors.
 */
package com.galtaza.demo2.events.show;

import com.tuya.smart.sdk.bean.DeviceBean;

import lombok.Data;

@Data
public class ShowGwDashboardEvent {

    DeviceBean devBean;

    public ShowGwDashboardEvent(DeviceBean devBean) {
        this.devBean = devBean;
    }
}
