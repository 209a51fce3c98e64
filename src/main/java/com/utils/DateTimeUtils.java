/*
 * Formats epoch-millisecond times as text in the device time zone and splits a count of seconds
 * into hours, minutes and seconds.
 */
package com.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    public static String convertToDateTimeString(long time, String pattern) {
        Date date = new Date(time);
        TimeZone timeZone = TimeZone.getDefault();
        // The formatter uses the default locale, so month and day names follow the device
        // language.
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    public static String getCurrentTimeStr(String pattern) {
        // Uses the default time zone and locale implicitly.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * totalTime is in seconds and hours are not capped at 24, so 90061 gives 25:01:01.
     */
    public static String getFormatTime(long totalTime) {
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        seconds = (int) totalTime;
        hours = seconds / 3600;
        // Minutes come from the remainder after whole hours: 3725 leaves 125, which gives 2
        // minutes, so the result is 01:02:05.
        minutes = (int) (totalTime % 3600) / 60;
        seconds = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
