/*
 * Turns dates and durations into display strings for chat screens. Day labels come from a four-way
 * category: today and yesterday use string resources, other days of the current week use names
 * from uikit_week_days, and anything else uses d/M/yyyy. The recent-message and room-created
 * helpers show the locale time for today and the day label otherwise. The last-seen helper passes
 * both the day and the time into a format resource. Every comparison uses the default time zone
 * and the clock at the moment of the call.
 */
package com.m800.uikit.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.m800.uikit.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private Context context;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so the array needs seven entries beginning with
     * Sunday.
     */
    private String[] weekDayNames;
    /**
     * Day and month print without leading zeros, and the year with four digits.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("d/M/yyyy");

    public DateUtils(Context context) {
        this.context = context;
        weekDayNames = context.getResources().getStringArray(R.array.uikit_week_days);
    }

    // 0: today, 1: yesterday, 2: in current week, 3: older
    private int getDayCategory(Date date) {
        // The order matters. A day in the current week gets its weekday name only when it is
        // neither today nor yesterday. Yesterday reads as yesterday even when it falls in the
        // previous week.
        if (isToday(date)) {
            return 0;
        } else if (isYesterday(date)) {
            return 1;
        } else if (isInCurrentWeek(date)) {
            return 2;
        } else {
            return 3;
        }
    }

    private String getWeekDayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Sunday is 1 and reads index 0; Saturday is 7 and reads index 6.
        return weekDayNames[dayOfWeek-1];
    }

    private String formatDate(Date date) {
        return dayFormat.format(date);
    }

    private String formatWithDayAndTime(int format, Date date) {
        String time = getFormattedTime(date);
        String day = getFormattedDay(date);
        // The format resource takes the day label as its first argument and the time as its
        // second.
        return context.getString(format, day, time);
    }

    /**
     * Same week, compared by the date its week starts on, in the default zone and locale; where
     * a week starts follows the locale.
     */
    private boolean isInCurrentWeek(Date date) {
        // Moving both calendars to the first day of their week and comparing that day's year and
        // day-of-year lets two dates match even when their week spans a month or year boundary.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek());
        int todayYear = today.get(Calendar.YEAR);
        int todayWeek = today.get(Calendar.DAY_OF_YEAR);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        int calendarYear = calendar.get(Calendar.YEAR);
        int calendarWeek = calendar.get(Calendar.DAY_OF_YEAR);

        return todayYear == calendarYear && todayWeek == calendarWeek;
    }

    private boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Only year and day-of-year in the default zone are compared, so the time of day does not
        // matter.
        return (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
    }

    private boolean isYesterday(Date date) {
        Calendar today = Calendar.getInstance();
        // Stepping back one calendar day handles month and year edges; the first day of a year is
        // compared against the last day of the year before.
        today.add(Calendar.DATE, -1);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
    }

    public String getBubbleMessageFormattedDate(Date date) {
        // Bubbles show the time alone, without a day label.
        return getFormattedTime(date);
    }

    public String getFormattedDay(Date date) {
        /** get day category
         * if date is today, return the "today" string
         * if date is yesterday, return the "yesterday" string
         * if date is in this week, return day of week name, eg: Wed
         * others, return date with format d/M/yyyy
         */
        int dayCategory = getDayCategory(date);

        switch (dayCategory) {
            case 0: {
                return context.getString(R.string.uikit_today);
            }

            case 1: {
                return context.getString(R.string.uikit_yesterday);
            }

            case 2: {
                return getWeekDayName(date);
            }

            default: {
                return formatDate(date);
            }
        }
    }

    public String getFormattedDuration(long millis) {
        // Each unit is taken modulo the next. For example, 3,723,000 ms gives 1 h, 2 min and 3 s
        // and prints 01:02:03. Hours wrap at 24, so whole days drop out, and below one hour only
        // mm:ss is printed.
        int seconds = (int) (millis / 1000) % 60;
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        int hours   = (int) ((millis / (1000 * 60 * 60)) % 24);

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    public String getFormattedTime(Date date) {
        // Follows the device's 12- or 24-hour setting.
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        return timeFormat.format(date);
    }

    public String getLastSeenFormattedDate(Date date) {
        return formatWithDayAndTime(R.string.uikit_last_seen_param_at_param, date);
    }

    public String getRecentLastMessageFormattedDate(Date date) {
        // A date today yields only the time; any other date yields only the day label, with no
        // time.
        String time = getFormattedTime(date);
        String day = getFormattedDay(date);

        /**
         * only show date when the day is not Today
         */
        if (isToday(date)) {
            return time;
        } else {
            return day;
        }
    }

    /**
     * Same rule as getRecentLastMessageFormattedDate: time for today, day label otherwise.
     */
    public String getRoomCreatedTimeFormattedDate(Date date) {
        String time = getFormattedTime(date);
        String day = getFormattedDay(date);

        /**
         * only show date when the day is not Today
         */
        if (isToday(date)) {
            return time;
        } else {
            return day;
        }
    }



    /**
     * Annotation with no members and source retention, so it is not kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DATE_TYPE {
    }
}
