package com.galtaza.demo2.views.customs.calendar;

import java.util.Calendar;
import java.util.List;

/**
 * Maps dates to a numeric period; toWeekViewPeriodIndex may return a fraction within a period,
 * while onLoad takes whole periods.
 */
public interface WeekViewLoader {
    /**
     * Convert a calendar instance to a period index number.
     * @param instance the date to convert.
     * @return the period index number.
     */
    double toWeekViewPeriodIndex(Calendar instance);

    /**
     * Loads the events for the given period.
     *
     * @param periodIndex the unit-less range.
     * @return A list of events that can be presented directly to the user.
     */
    List<WeekViewEvent> onLoad(int periodIndex);
}
