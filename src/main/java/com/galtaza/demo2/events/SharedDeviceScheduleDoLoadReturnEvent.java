/*
 * Event wrapping one ScheduleMotionEvent. The @Data equals and hashCode delegate to that object,
 * so equality depends on how ScheduleMotionEvent defines it.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.ScheduleMotionEvent;

import lombok.Data;

@Data
public class SharedDeviceScheduleDoLoadReturnEvent {
    ScheduleMotionEvent scheduleEventData;

    public SharedDeviceScheduleDoLoadReturnEvent(ScheduleMotionEvent scheduleEventData) {
        this.scheduleEventData = scheduleEventData;
    }
}
