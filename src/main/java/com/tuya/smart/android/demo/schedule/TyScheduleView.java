/*
 * Callbacks a schedule list screen implements: loading and refresh indicators, toasts, and
 * replacing displayed timers.
 */
package com.tuya.smart.android.demo.schedule;

import java.util.List;

public interface TyScheduleView {
    void showLoading(boolean loading);

    void showRefreshLoading(boolean loading);

    void showToast(String msg);

    void updateScheduleTimerList(List<ScheduleTimerEntry> scheduleTimerList);
}
