/*
 * Pairs a DeviceBean with a startFromPush flag; both fields are non-final, so @Data generates
 * getters and setters for each.
 */
package com.galtaza.demo2.events.show;

import com.tuya.smart.sdk.bean.DeviceBean;

import lombok.Data;

@Data
public class ShowTyMultiViewEvent {
    DeviceBean device;
    boolean startFromPush;

    public ShowTyMultiViewEvent(DeviceBean device, boolean startFromPush) {
        this.device = device;
        this.startFromPush = startFromPush;
    }
}
