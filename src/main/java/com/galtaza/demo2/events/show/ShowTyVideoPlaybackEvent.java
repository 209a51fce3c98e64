/*
 * Pairs a DeviceBean with a Calendar start time in final fields; the references cannot be
 * reassigned, but the Calendar object itself can still be modified.
 */
package com.galtaza.demo2.events.show;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Calendar;

import lombok.Data;

@Data
public class ShowTyVideoPlaybackEvent {
    final DeviceBean devBean;
    final Calendar startTime;

    public ShowTyVideoPlaybackEvent(DeviceBean devBean, Calendar startTime) {
        this.devBean = devBean;
        this.startTime = startTime;
    }
}
