/*
 * Adapts an SDK Timer to ScheduleTimerEntry, so schedule lists can read any timer through one
 * interface. Every getter tolerates a null timer and then returns a fallback: null for text
 * fields, -1 for status, "-1" for the id and false for flags.
 */
package com.tuya.smart.android.demo.schedule;

import com.galtaza.demo2.utils.ScheduleUtils;
import com.tuya.smart.sdk.bean.Timer;

public class TyScheduleTimer implements ScheduleTimerEntry {

    private Timer mTimer;

    public TyScheduleTimer(Timer timer) {
        mTimer = timer;
    }

    @Override
    public String getNote() {
        return mTimer != null ? mTimer.getRemark() : null;
    }

    @Override
    public String getRepeat() {
        return mTimer != null ? mTimer.getLoops() : null;
    }

    @Override
    public int getStatus() {
        return mTimer != null ? mTimer.getStatus() : -1;
    }

    @Override
    public String getTime() {
        return mTimer != null ? mTimer.getTime() : null;
    }

    public Timer getTimer() {
        return mTimer;
    }

    @Override
    public String getTimerId() {
        // The fallback is the string "-1", matching the integer fallback that getStatus uses.
        return mTimer != null ? mTimer.getTimerId() : "-1";
    }

    @Override
    public boolean isMotionDetectionOn() {
        // Unlike the other getters, this passes mTimer to ScheduleUtils even when it is null.
        return ScheduleUtils.isMotionDetectionOn(mTimer);
    }

    @Override
    public boolean isNotificationOn() {
        return mTimer != null ? mTimer.isAppPush() : false;
    }

    @Override
    public boolean isOpen() {
        return mTimer != null ? mTimer.isOpen() : false;
    }
}
