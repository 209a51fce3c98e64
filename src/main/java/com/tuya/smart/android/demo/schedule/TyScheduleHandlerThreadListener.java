/*
 * Callbacks from TyScheduleHandlerThread: before each op, on an error, and once the queue drains.
 */
package com.tuya.smart.android.demo.schedule;

public interface TyScheduleHandlerThreadListener {
    void onProcessingSchedule();

    void onUpdateScheduleError(String error);

    void onUpdateScheduleSuccess();
}
