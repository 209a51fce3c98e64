/*
 * Read-only view of one scheduled timer: its time, repeat pattern, note, status and open state,
 * and its notification and motion-detection flags.
 */
package com.tuya.smart.android.demo.schedule;

public interface ScheduleTimerEntry {

    boolean isOpen();

    String getTime();

    int getStatus();

    String getRepeat();

    String getTimerId();

    String getNote();

    boolean isNotificationOn();

    boolean isMotionDetectionOn();
}
