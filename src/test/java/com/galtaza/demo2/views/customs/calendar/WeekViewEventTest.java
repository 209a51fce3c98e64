/*
 * Checks how a calendar event that runs past midnight is cut into one event per day, and how the
 * month loader turns a date into a period index and a period back into the year and month it asks
 * its listener for. Every date comes from one helper fixed to March 2020, so the expected day and
 * hour numbers can be read straight off the calls.
 */
package com.galtaza.demo2.views.customs.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/** The schedule's events and month paging, as the week view uses them. */
public class WeekViewEventTest {

    /**
     * Builds a local time in March 2020 with seconds at zero, so the split boundaries land on
     * whole hours and minutes.
     */
    private static Calendar at(int day, int hour, int minute) {
        return new GregorianCalendar(2020, Calendar.MARCH, day, hour, minute);
    }

    @Test
    public void eventOverSeveralDaysIsSplitPerDay() {
        // Monday 16 March 22:00 to Wednesday 18 March 02:00
        WeekViewEvent event = new WeekViewEvent(1, "night", at(16, 22, 0), at(18, 2, 0));

        // 22:00 on the 16th to 02:00 on the 18th touches three calendar days, so three pieces are
        // expected.
        List<WeekViewEvent> days = event.splitWeekViewEvents();

        assertEquals(3, days.size());
        assertEquals(16, days.get(0).getStartTime().get(Calendar.DAY_OF_MONTH));
        // The first piece stops within its own day, at hour 23, rather than running into the 17th.
        assertEquals(23, days.get(0).getEndTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(17, days.get(1).getStartTime().get(Calendar.DAY_OF_MONTH));
        // The middle piece starts at midnight of the 17th.
        assertEquals(0, days.get(1).getStartTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(18, days.get(2).getEndTime().get(Calendar.DAY_OF_MONTH));
        assertEquals(2, days.get(2).getEndTime().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void eventEndingAtMidnightStaysOneEvent() {
        // The end at 00:00 on the 17th is the boundary itself, so no second day is touched.
        WeekViewEvent event = new WeekViewEvent(2, "evening", at(16, 22, 0), at(17, 0, 0));

        List<WeekViewEvent> days = event.splitWeekViewEvents();

        assertEquals(1, days.size());
        // A single-day event comes back as the same object, not a copy.
        assertSame(event, days.get(0));
    }

    @Test
    public void monthLoaderMapsDatesToMonthPeriods() {
        // Records each year and month the loader asks for and returns no events.
        final List<int[]> asked = new ArrayList<>();
        MonthLoader loader = new MonthLoader(new MonthLoader.MonthChangeListener() {
            @Override
            public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                asked.add(new int[]{newYear, newMonth});
                return new ArrayList<>();
            }
        });

        // 16 March falls in period 24242, so loading 24243 must ask for the following month,
        // reported as year 2020 and month 4.
        assertEquals(24242.5, loader.toWeekViewPeriodIndex(at(16, 12, 0)), 1e-9);
        loader.onLoad(24243);
        assertEquals(2020, asked.get(0)[0]);
        assertEquals(4, asked.get(0)[1]);
    }
}
