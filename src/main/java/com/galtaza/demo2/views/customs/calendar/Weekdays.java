package com.galtaza.demo2.views.customs.calendar;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Days of the week as java.util.Calendar constants (SUNDAY = 1 ... SATURDAY = 7).
 */
public final class Weekdays {

    private Weekdays() {
    }

    /** Orders in which a week can be listed. */
    public enum Order {
        MON_TO_SUN(Calendar.MONDAY),
        SUN_TO_SAT(Calendar.SUNDAY);

        private final int firstDay;

        Order(int firstDay) {
            this.firstDay = firstDay;
        }

        /** The seven Calendar day constants, starting with this order's first day. */
        public List<Integer> getCalendarDays() {
            List<Integer> days = new ArrayList<>(7);
            for (int i = 0; i < 7; i++) {
                days.add((firstDay - 1 + i) % 7 + 1);
            }
            return Collections.unmodifiableList(days);
        }
    }

    /** The full weekday name in the default locale, e.g. "Monday" for Calendar.MONDAY. */
    public static String getLongWeekday(int calendarDay) {
        return new DateFormatSymbols().getWeekdays()[calendarDay];
    }

    /** The abbreviated weekday name in the default locale, e.g. "Mon". */
    public static String getShortWeekday(int calendarDay) {
        return new DateFormatSymbols().getShortWeekdays()[calendarDay];
    }
}
