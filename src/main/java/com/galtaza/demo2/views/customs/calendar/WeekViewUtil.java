package com.galtaza.demo2.views.customs.calendar;

import java.util.Calendar;

/**
 * Date helpers of the week view.
 */
public class WeekViewUtil {

    private WeekViewUtil() {
    }

    /** True when both are on the same calendar date (year and day of year). */
    public static boolean isSameDay(Calendar dayOne, Calendar dayTwo) {
        return dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)
                && dayOne.get(Calendar.DAY_OF_YEAR) == dayTwo.get(Calendar.DAY_OF_YEAR);
    }

    /** Today at 00:00:00.000. */
    public static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }
}
