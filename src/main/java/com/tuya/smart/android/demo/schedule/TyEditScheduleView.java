/*
 * Callbacks that TyEditSchedulePresenter drives: loading and toast feedback, filling fields from a
 * loaded timer, save or remove completion, and enabling the save button around a load.
 */
package com.tuya.smart.android.demo.schedule;

import java.util.Calendar;
import java.util.List;

public interface TyEditScheduleView {
    void showLoading(boolean show);

    void showToast(String message);

    void updateScheduleTime(Calendar calendar);

    void updateScheduleRepeatData(List<Integer> scheduleRepeatData);

    void updateScheduleNote(String note);

    void updateScheduleNotificationOn(boolean on);

    void updateMotionDetectionOn(boolean on);

    void onSaveScheduleDone();

    void onRemoveScheduleDone();

    void setSaveScheduleButtonEnabled(boolean isEnabled);
}
