/*
 * Date and time helpers reached through a lazily created singleton. Each call builds its own
 * SimpleDateFormat or Calendar, so no formatter state is shared between calls. Several formatters
 * read the mutable static TIME_ZONE, while parsing helpers and convertDateToString use the default
 * zone, so results differ once TIME_ZONE is changed. Week helpers use a Calendar with Monday as
 * the first day and expand a week number into seven dates.
 */
package com.galtaza.demo2.utils;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class DateTime {
    /**
     * Captured once when the class loads; setLocalTimeZone replaces it for every later call that
     * formats in TIME_ZONE.
     */
    public static String TIME_ZONE = String.valueOf(Calendar.getInstance().getTimeZone().getID());
    /**
     * T and Z are quoted, so Z is matched as a literal letter and no zone offset is parsed or
     * printed.
     */
    public static String DATE_FORMAT_PATTERN_API = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public static void main(String[] args) throws ParseException {
        Date thirtyDaysAgo = DateTime.getInstance().addDays(new Date(), -30);
        System.out.println(thirtyDaysAgo);
    }

    public static DateTime getInstance() {
        // The holder class is initialized on first access, giving lazy creation that class
        // initialization makes happen once.
        return InstanceHolder.instance;
    }

    private DateTime() {
    }

    /**
     * A negative count moves backward, and Calendar.add carries across month and year ends.
     */
    public Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }

    /**
     * Parsing uses the default zone but output uses TIME_ZONE, so the wall time shifts when the
     * two differ. getTimestamp reports failure as -1, which becomes an IllegalArgumentException
     * here.
     */
    public String convertDateToDate(String date, String inputFormat, String outputFormat) {
        long timestamp = getTimestamp(date, inputFormat);
        if (timestamp == -1) {
            throw new IllegalArgumentException("Unparseable date: " + date);
        }
        return getDateTime(timestamp, outputFormat);
    }

    public String convertDateToString(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    public Date convertStringToDate(String dateInString, String pattern) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            // Any failure from parse is rethrown as a RuntimeException instead of the declared
            // ParseException.
            return formatter.parse(dateInString);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert Time between 2 timezones
     *
     * @param myTime         , time value in milliseconds
     * @param myTimeZone     , source timezone
     * @param convertZoneStr , destination timezone
     * @return the value in milliseconds converted in destination timezone
     */
    public long convertTimeZone(long myTime, String myTimeZone, String convertZoneStr) {

        try {
            TimeZone myZoneTemp = TimeZone.getTimeZone(myTimeZone);
            TimeZone convertZone = TimeZone.getTimeZone(convertZoneStr);
            Date objD = new Date(myTime);
            // Removes the source zone's raw offset and DST savings, then adds the destination's,
            // both judged at the original instant. With source raw offset 3600000 ms, destination
            // raw offset 10800000 ms and no DST, the result is myTime + 7200000. Any exception
            // returns the current time, not the input.
            myTime += myZoneTemp.getRawOffset() * -1;
            if (myZoneTemp.inDaylightTime(objD)) {
                myTime += myZoneTemp.getDSTSavings() * -1;
            }
            myTime += convertZone.getRawOffset();
            if (convertZone.inDaylightTime(objD)) {
                myTime += convertZone.getDSTSavings();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }

        return myTime;

    }

    public String getDate(long timestamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // Formats in TIME_ZONE, the same as getTime and getDateTime(long, String).
        formatter.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        return formatter.format(timestamp);
    }

    public String getDateTime(String format, String timezone) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        // Uses the zone passed in, not TIME_ZONE.
        dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        Date date = new Date();
        return dateFormat.format(date);
    }

    public String getDateTime(String pattern) {
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Dates of each of the last weekTotal weeks, keyed by how many weeks ago,
     * each list running from Monday to Sunday.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public HashMap<Integer, Object> getDatesOfNWeekAgo(int weekTotal, String format) {
        HashMap<Integer, Object> result = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // getWeekYear is the week-based year and needs API level N, hence the annotation. Days are
        // not given in weekTotal order: for weekTotal 3, keys 3, 2 and 1 map to weeks week-3,
        // week-2 and week-1, each list running Monday to Sunday. A weekTotal of 0 or less returns
        // an empty map.
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int year = calendar.getWeekYear();
        while (weekTotal > 0) {
            List<String> tempResult = new ArrayList<>();
            List<Date> dates = getDaysInWeek(week - weekTotal, year);
            for (Date date : dates) {
                tempResult.add(convertDateToString(date, format));
            }
            // Values are List<String>, stored as Object, so readers must cast.
            result.put(weekTotal, tempResult);
            weekTotal--;
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public HashMap<Integer, Object> getDatesOfNWeekAgoAndThisWeek(int weekTotal, String format) {
        HashMap<Integer, Object> prevWeekList = new HashMap<>();
        // The empty map from the line above is replaced; key 0 is then added for the current week.
        prevWeekList = getDatesOfNWeekAgo(weekTotal, format);
        prevWeekList.put(0, getDatesOfThisWeek(format));
        return prevWeekList;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public List<Date> getDatesOfThisWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int week = calendar.get(Calendar.WEEK_OF_YEAR), year = calendar.getWeekYear();
        return getDaysInWeek(week, year);
    }

    /**
     * clear() resets every field, so the time is midnight in the default zone. With no day of week
     * set, Calendar resolves to the first day of the week, which is Monday here, and seven
     * consecutive days follow.
     */
    public List<Date> getDaysInWeek(int week, int year) {
        List<Date> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.YEAR, year);
        Date monday = calendar.getTime();
        for (int i = 0; i < 7; i++) {
            result.add(addDays(monday, i));
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public List<String> getDatesOfThisWeek(String format) {
        List<String> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int week = calendar.get(Calendar.WEEK_OF_YEAR), year = calendar.getWeekYear();
        List<Date> dates = getDaysInWeek(week, year);
        for (Date date : dates) {
            result.add(convertDateToString(date, format));
        }
        return result;
    }

    public String getDateTime(long timestamp, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        return simpleDateFormat.format(timestamp);
    }

    public String getDateTime(long timestamp, String pattern, String timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return simpleDateFormat.format(timestamp);
    }

    /**
     * Formats the current time in TIME_ZONE with the given pattern.
     */
    public String getEpochTimestamp(String format) {
        long timestamp = System.currentTimeMillis();
        return getDateTime(timestamp, format);
    }

    public String getLocalTimeZone() {
        return TIME_ZONE;
    }

    public String getTime(long timestamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        return formatter.format(timestamp);
    }

    /**
     * Parses in the default zone; any ParseException is swallowed and -1 is returned.
     */
    public long getTimestamp(String dateTime, String format) {
        long result = -1;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            result = formatter.parse(dateTime).getTime();
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * Goes back the given number of minutes, rounds the minute down to a multiple of that number
     * and zeroes the seconds. For minutes 15 at 10:37:20, the shifted time is 10:22:20, 22 / 15 *
     * 15 = 15, and the string "…101500" parses to 10:15:00. A minutes value of 0 keeps the hour
     * and sets the minute to 0; 60 or more always gives minute 0.
     */
    public long getTimestampBeforeMinute(int minutes) {
        Date delayDate = subtractSeconds(new Date(), minutes * 60);
        StringBuilder stringBuilder = new StringBuilder(0);

        long delayTimeStamp = delayDate.getTime();
        String eventDate = DateTime.getInstance().getDateTime(delayTimeStamp, "yyyyMMdd");
        String hourStr = DateTime.getInstance().getDateTime(delayTimeStamp, "HH");
        String minutesStr = DateTime.getInstance().getDateTime(delayTimeStamp, "mm");

        int hour = Integer.parseInt(hourStr);
        int minute = 0;
        if (minutes > 0) {
            minute = Integer.parseInt(minutesStr);
            minute = (minute / minutes) * minutes;
            if (minute < 0) {
                minute += 60;
                hour--;
                hour = (hour < 0) ? 23 : hour;
            }
        }

        minutesStr = String.valueOf(minute);
        if (minute < 10) {
            minutesStr = "0" + minute;
        }

        hourStr = String.valueOf(hour);
        if (hour < 10) {
            hourStr = "0" + hour;
        }

        stringBuilder.append(eventDate)
                .append(hourStr)
                .append(minutesStr)
                .append("00");

        // Formatting and parsing both use TIME_ZONE, so the rebuilt string maps back to the same
        // zone; a parse failure returns -1.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        formatter.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        try {
            return formatter.parse(stringBuilder.toString()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public Date lastNDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Equivalent to addDays with the count negated.
        cal.add(Calendar.DATE, -days);
        return cal.getTime();
    }

    public void setLocalTimeZone(String timezone) {
        // Changes the zone for every later caller process-wide, including getLocalTimeZone.
        TIME_ZONE = timezone;
    }

    public Date subtractSeconds(Date date, int seconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar arithmetic carries across minute, hour and day boundaries.
        cal.add(Calendar.SECOND, -seconds);
        return cal.getTime();
    }

    private abstract static class InstanceHolder {
        private static final DateTime instance = new DateTime();
    }

}
