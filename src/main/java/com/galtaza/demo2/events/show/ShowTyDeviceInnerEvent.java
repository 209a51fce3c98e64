/*
 * Event carrying the DeviceBean to open, plus a flag that records whether the request came from a
 * push.
 */
package com.galtaza.demo2.events.show;

import com.tuya.smart.sdk.bean.DeviceBean;

import lombok.Data;

@Data
public class ShowTyDeviceInnerEvent {
    DeviceBean device;

    boolean startFromPush;

    public ShowTyDeviceInnerEvent(DeviceBean device, boolean startFromPush) {
        this.device = device;
        this.startFromPush = startFromPush;
    }
}
