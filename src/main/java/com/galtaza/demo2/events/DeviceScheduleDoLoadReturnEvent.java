/*
 * Holds schedule data on success, while a separate type carries load errors; the field stays
 * mutable through @Data's setter.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ScheduleMotionEvent;

import lombok.Data;

@Data
public class DeviceScheduleDoLoadReturnEvent {
    ScheduleMotionEvent scheduleEventData;

    public DeviceScheduleDoLoadReturnEvent(ScheduleMotionEvent scheduleEventData) {
        this.scheduleEventData = scheduleEventData;
    }
}
