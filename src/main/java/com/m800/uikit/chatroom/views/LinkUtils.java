/*
 * Finds dates written as day/month/year and times written as hour:minute in a string, and attaches
 * a TextClickableSpan carrying the parsed Date over each match in a SpannableString. Match offsets
 * from the string are used directly on the spannable, so both must hold the same text. Both add
 * methods return the spannable they were given.
 */
package com.m800.uikit.chatroom.views;

import android.text.SpannableString;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtils {

    private static Matcher matchDates(String input) {
        // Matches a one- or two-digit day and month, each followed by a slash, and then a
        // four-digit year.
        Pattern pattern = Pattern.compile("[0-9]{1,2}(/)[0-9]{1,2}(/)[0-9]{4}");
        return pattern.matcher(input);
    }

    public static SpannableString addDateLinks(SpannableString spannableString, String match, M800OnLinkClickListener listener) {
        Matcher m = matchDates(match);
        while (m.find()) {
            String group = m.group();
            int offset = m.start();
            TextClickableSpan<Date> linkSpan = new TextClickableSpan<>(parseDate(group), listener);
            spannableString.setSpan(linkSpan, offset, offset + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static SpannableString addTimeLinks(SpannableString spannableString, String match, M800OnLinkClickListener listener) {
        Matcher m = matchTimes(match);
        while (m.find()) {
            String group = m.group();
            int offset = m.start();
            TextClickableSpan<Date> linkSpan = new TextClickableSpan<>(parseTime(group), listener);
            spannableString.setSpan(linkSpan, offset, offset + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private static Matcher matchTimes(String input) {
        // Hours 0 to 23 with or without a leading zero, then minutes 00 to 59, e.g. 9:05 or 23:59.
        Pattern pattern = Pattern.compile("([0-9]|0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]");
        return pattern.matcher(input);
    }

    private static Date parseDate(String input) {
        // Parsed as day/month/year; on failure this returns null, and the span then carries null.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return format.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets only the hour and minute on the current date, so seconds and milliseconds keep their
     * current values. The regex allows only digits in both parts, so parseInt gets well-formed
     * input here.
     */
    private static Date parseTime(String input) {
        String[] split = input.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(split[1]));
        return calendar.getTime();
    }
}
