package com.galtaza.demo2.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Date strings from the server and the ones the app stores (e.g. event
 * filters) are in UTC; Calendars handed back are in the device time zone unless a method says
 * otherwise.
 */
public class CalendarUtils {
    private static final String TAG = "CalendarUtils";

    /** Time of day as the app's own schedules show and store it, e.g. "08:30 PM". */
    public static final String LUCY_TIME_FORMAT = "hh:mm a";
    /** Time of day as the third-party device timers carry it, e.g. "20:30". */
    public static final String TY_TIME_FORMAT = "HH:mm";

    private static final String[] ISO_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
    };

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Reformats a UTC date string, e.g. "2020-01-02T03:04:05Z" to "January 02, 2020" in the
     * device time zone. A string that does not match the first pattern is returned as it was.
     */
    public static String changeDateStringFormat(String date, String fromFormat, String toFormat) {
        Calendar calendar = getDateWithStringFormat(date, fromFormat);
        if (calendar == null) {
            return date;
        }
        return showDateWithStringFormat(calendar, toFormat);
    }

    public static String convertTime(long timeInMillis, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(timeInMillis));
    }

    public static String convertTime(Date date, String format) {
        return convertTime(date.getTime(), format);
    }

    /**
     * An ISO 8601 string is shown in the given pattern in the device time zone; one that can't be
     * read is returned unchanged.
     */
    public static String convertTime(String isoDate, String format) {
        Calendar calendar = safeParseTime(isoDate);
        if (calendar == null) {
            return isoDate;
        }
        return convertTime(calendar.getTimeInMillis(), format);
    }

    public static String convertToUtcTime(Calendar calendar, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        sdf.setTimeZone(UTC);
        return sdf.format(calendar.getTime());
    }

    public static Calendar getCalendarDateFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * The same instant as a calendar of the given zone, so its fields read as that zone's wall
     * clock. An unknown id gives GMT (TimeZone's rule).
     */
    public static Calendar getCalendarWithTimeZone(Calendar calendar, String timeZoneId) {
        Calendar result = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        result.setTimeInMillis(calendar.getTimeInMillis());
        return result;
    }

    public static Calendar getCurrentTime() {
        return Calendar.getInstance();
    }

    public static Calendar getCurrentUtcTime() {
        return Calendar.getInstance(UTC);
    }

    /** A copy set to 23:59:59.999 of the same day. */
    public static Calendar getDateEndTime(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        result.set(Calendar.HOUR_OF_DAY, 23);
        result.set(Calendar.MINUTE, 59);
        result.set(Calendar.SECOND, 59);
        result.set(Calendar.MILLISECOND, 999);
        return result;
    }

    /** A copy set to 00:00:00.000 of the same day. */
    public static Calendar getDateStartTime(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    public static Calendar getDateFromPicker(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    /** The picked day at the current time of day; month counts from 0 as in DatePicker. */
    public static Calendar getDateFromPicker(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        return calendar;
    }

    /**
     * Reads a local date string (device locale and time zone). Null when it does not match.
     */
    public static Calendar getDateWithDefaultLocaleFormat(String date, String format) {
        return parse(date, new SimpleDateFormat(format, Locale.getDefault()));
    }

    /**
     * Reads a UTC date string, e.g. "2020-01-02T03:04:05Z" with "yyyy-MM-dd'T'HH:mm:ss'Z'". Null
     * when it does not match.
     */
    public static Calendar getDateWithStringFormat(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        sdf.setTimeZone(UTC);
        return parse(date, sdf);
    }

    /** The current offset from GMT, daylight saving included, e.g. "GMT+02:00". */
    public static String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        return formatOffset(timeZone.getOffset(System.currentTimeMillis()));
    }

    /** The zone id, e.g. "Europe/Paris". */
    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    public static int getTimeZoneOffsetRaw() {
        return TimeZone.getDefault().getRawOffset();
    }

    /** The standard offset from GMT, without daylight saving, e.g. "GMT+01:00". */
    public static String getTimeZoneRaw() {
        return formatOffset(getTimeZoneOffsetRaw());
    }

    public static boolean isBefore(Calendar calendar, Calendar other) {
        return calendar.before(other);
    }

    /** Inclusive at both ends. */
    public static boolean isTimeInRange(Calendar time, Calendar start, Calendar end) {
        return !time.before(start) && !time.after(end);
    }

    /**
     * Reads an ISO 8601 time as the server sends it (with or without milliseconds, "Z" or an
     * offset). Null when it can't be read.
     */
    public static Calendar safeParseTime(String time) {
        if (time == null) {
            return null;
        }
        for (String format : ISO_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            sdf.setTimeZone(UTC);
            sdf.setLenient(false);
            Calendar calendar = parse(time, sdf);
            if (calendar != null) {
                return calendar;
            }
        }
        Log.d(TAG, "Could not parse time: " + time);
        return null;
    }

    /** Formats in the device locale, e.g. weekday names in the user's language. No date gives null. */
    public static String showDateWithDefaultLocaleFormat(Calendar calendar, String format) {
        if (calendar == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(calendar.getTimeZone());
        return sdf.format(calendar.getTime());
    }

    public static String showDateWithStringFormat(Calendar calendar, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        sdf.setTimeZone(calendar.getTimeZone());
        return sdf.format(calendar.getTime());
    }

    private static Calendar parse(String date, SimpleDateFormat sdf) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formatOffset(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }
}
