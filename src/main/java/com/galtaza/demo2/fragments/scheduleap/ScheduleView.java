/*
 * Callbacks that ScheduleTimeApDialog implements and hands to ScheduleDialogPresenter through
 * start: one show method per repeat mode carrying the newly built schedule string, plus loading,
 * status, encoding and duplicate notices.
 */
package com.galtaza.demo2.fragments.scheduleap;

import java.util.Calendar;
import java.util.List;

public interface ScheduleView {
    void showLoading(boolean loading);

    void updateStatusSuccess(String msg);

    void updateStatusFaile(String msg);

    void showWeekdays(Calendar timeFrom,Calendar timeTo,String encodedSchedule);

    void showWeekends(Calendar timeFrom,Calendar timeTo,String encodedSchedule);

    void showEveryday(Calendar timeFrom,Calendar timeTo,String encodedSchedule);

    /**
     * listDay holds positions 0–6 in Sunday-to-Saturday order, as the dialog reads them.
     */
    void showCustomDay(Calendar timeFrom,Calendar timeTo,List<Integer> listDay,String encodedSchedule,String diplayText);

    void checkEncode(String encodedSchedule);

    void duplicatedSet();
}
