/*
 * Adapts a per-month listener to the week view loader by mapping period indexes to a year and a
 * month.
 */
package com.galtaza.demo2.views.customs.calendar;

import java.util.Calendar;
import java.util.List;

public class MonthLoader implements WeekViewLoader {
    private MonthChangeListener onMonthChangeListener;

    public MonthLoader(MonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    public MonthChangeListener getOnMonthChangeListener() {
        return onMonthChangeListener;
    }

    @Override
    public List<WeekViewEvent> onLoad(int periodIndex) {
        // The index is the year times 12 plus the zero-based month, so 12003 gives year 1000 and
        // month 4, which is one-based for the listener.
        return onMonthChangeListener.onMonthChange(periodIndex / 12, periodIndex % 12 + 1);
    }

    public void setOnMonthChangeListener(MonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    @Override
    public double toWeekViewPeriodIndex(Calendar instance) {
        // The day adds a fraction of a month: day 16 adds 0.5, so dropping the fraction gives the
        // index that onLoad takes.
        return instance.get(Calendar.YEAR) * 12 + instance.get(Calendar.MONTH) + (instance.get(Calendar.DAY_OF_MONTH) - 1) / 30.0;
    }

    public interface MonthChangeListener {
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }
}
