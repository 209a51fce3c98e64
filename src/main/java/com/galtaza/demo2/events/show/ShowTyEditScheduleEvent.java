/*
 * Carries a device id and a Timer in final fields, so Lombok @Data generates getters but no
 * setters.
 */
package com.galtaza.demo2.events.show;

import com.tuya.smart.sdk.bean.Timer;

import lombok.Data;

@Data
public class ShowTyEditScheduleEvent {
    final String deviceId;
    final Timer timer;

    public ShowTyEditScheduleEvent(String deviceId, Timer timer) {
        this.deviceId = deviceId;
        this.timer = timer;
    }
}
