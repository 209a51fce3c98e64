/*
 * Formats a count of seconds as a zero-padded clock string: mm:ss under an hour and hh:mm:ss up to
 * 99 hours, with fixed strings for values that are not positive or are larger.
 */
package com.obdavio.multimedia.util;

public class DateTimeUtils {
    public static final String DEFAULT_TIME = "00:00";
    public static final String EXTREME_TIME = "99:59:59";

    /**
     * Converts seconds to time like: 00:01, 02:15, 01:43:15
     * @param time time in seconds
     * @return converts second to time like: 00:01, 02:15, 01:43:15
     */
    public static String secondToTime(int time) {
        String timeStr = DEFAULT_TIME;
        if (time <= 0) {
            return timeStr;
        }

        // Example: 6195 seconds gives 103 minutes, so the hour branch yields 1 h, 43 min and
        // 6195-3600-2580 = 15 s, giving 01:43:15; 135 seconds gives 02:15.
        int min = time / 60;
        if (min < 60) {
            int sec = time % 60;
            timeStr = unitFormat(min) + ":" + unitFormat(sec);
        } else {
            int hour = min / 60;
            // Anything from 100 hours (360000 seconds) up returns EXTREME_TIME.
            if (hour > 99) {
                return EXTREME_TIME;
            }
            min = min % 60;
            int sec = time - hour * 3600 - min * 60;
            timeStr = unitFormat(hour) + ":" + unitFormat(min) + ":" + unitFormat(sec);
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String formattedString;
        // Pads only the single digits 0 to 9; negative numbers and numbers of 10 or more are
        // printed as they are.
        if (i >= 0 && i < 10) {
            formattedString = "0" + Integer.toString(i);
        } else {
            formattedString = "" + i;
        }
        return formattedString;
    }
}
