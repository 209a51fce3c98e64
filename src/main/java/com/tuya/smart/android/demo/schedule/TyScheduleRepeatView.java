/*
 * Callbacks the repeat-day presenter uses; updateScheduleRepeatData receives parsed day indexes.
 */
package com.tuya.smart.android.demo.schedule;

import java.util.List;

public interface TyScheduleRepeatView {
    void showLoading(boolean loading);

    void showToast(String msg);

    void updateScheduleRepeatData(List<Integer> dayIndexes);
}
