/*
 * Checks the texts DateUtils builds from a Date or a millisecond count: Today, Yesterday or a
 * day-first date, a duration with or without hours, and the last-seen sentence. Each test starts
 * from UTC as the default zone, so day boundaries fall at known instants.
 */
package com.m800.uikit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Day and duration texts of the chat list, bubbles and profiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000 = 86,400,000; in UTC, which has no daylight
     * saving, now minus this always lands on the previous calendar day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private DateUtils dateUtils;

    @Before
    public void setUp() {
        // The default zone is global to the process, so it is reset here before every test;
        // dayFollowsThePhonesZone switches it to Tokyo and would otherwise leave that zone for
        // later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        dateUtils = new DateUtils(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dayIsTodayYesterdayOrDate() {
        long now = System.currentTimeMillis();
        assertEquals("Today", dateUtils.getFormattedDay(new Date(now)));
        assertEquals("Yesterday", dateUtils.getFormattedDay(new Date(now - DAY)));
        // 983404800000 ms is 2001-03-01 00:00 UTC (978307200 s for 1 January plus 59 days of
        // 86,400 s), so 1/3/2001 is day first.
        assertEquals("1/3/2001", dateUtils.getFormattedDay(new Date(983404800000L)));
    }

    /** A message just after midnight on a phone east of UTC is today's, though it is yesterday in UTC. */
    @Test
    public void dayFollowsThePhonesZone() {
        // The zone changes after dateUtils was built, so the Today answer shows that the day is
        // judged in the zone in force at the call.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Calendar justAfterMidnight = Calendar.getInstance();
        // Tokyo is UTC+9, so 00:05 there today is 15:05 yesterday in UTC.
        justAfterMidnight.set(Calendar.HOUR_OF_DAY, 0);
        justAfterMidnight.set(Calendar.MINUTE, 5);
        assertEquals("Today", dateUtils.getFormattedDay(justAfterMidnight.getTime()));
    }

    @Test
    public void durationShowsHoursOnlyWhenThereAreSome() {
        // 125,000 ms is 2 min 5 s, shown as 02:05 with no hour field; 3,725,000 ms is 1 h 2 min 5
        // s, so the hour field is added, giving 01:02:05.
        assertEquals("02:05", dateUtils.getFormattedDuration(125_000));
        assertEquals("01:02:05", dateUtils.getFormattedDuration(3_725_000));
    }

    @Test
    public void lastSeenPutsDayBeforeTime() {
        Date date = new Date(983404800000L);
        String text = dateUtils.getLastSeenFormattedDate(date);
        // Only the start and end are pinned, since the time in between comes from getFormattedTime
        // and is checked against it on the next line.
        assertTrue(text, text.startsWith("Last seen 1/3/2001 at "));
        assertTrue(text, text.endsWith(dateUtils.getFormattedTime(date)));
    }
}
