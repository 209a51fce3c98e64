/*
 * Holds one calendar entry: an id, name, location, color, an all-day flag, start and end
 * Calendars, and two timer ids with a status. Constructors either build the Calendars from parts
 * or take them as given, zeroing seconds and milliseconds, and the getters read hours, minutes and
 * weekday straight from those Calendars. splitWeekViewEvents turns an entry that crosses midnight
 * into one piece per day, and each piece keeps the id and color. Equality uses the id alone, so
 * all pieces of one split event are equal to each other and to the original.
 */
package com.galtaza.demo2.views.customs.calendar;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Represents basic information about an event to be shown in the week view.
 */
public class WeekViewEvent implements Serializable {

    private static final long serialVersionUID = -3113324016525552555L;

    /**
     * -1 is the id when none is given, and equals and hashCode treat every such event as the same.
     */
    private long mId = -1;

    private String mName;
    private String mLocation;
    private boolean mAllDay;
    private int mColor;
    private Calendar mStartTime;
    private Calendar mEndTime;

    private String mStartTimerId;
    private String mEndTimerId;
    /**
     * Every constructor sets the status to 1; only setTimerStatus changes it.
     */
    private int mTimerStatus = 1;

    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
    public WeekViewEvent() {
        mId = -1;
        mTimerStatus = 1;
    }
    /**
     * Months are one-based here and shifted to Calendar's zero-based MONTH, so a startMonth of 1
     * is January.
     */
    public WeekViewEvent(long id, String name, int startYear, int startMonth, int startDay, int startHour, int startMinute, int endYear, int endMonth, int endDay, int endHour, int endMinute) {
        mId = id;
        mTimerStatus = 1;
        mStartTime = Calendar.getInstance();
        mStartTime.set(Calendar.YEAR, startYear);
        mStartTime.set(Calendar.MONTH, startMonth - 1);
        mStartTime.set(Calendar.DAY_OF_MONTH, startDay);
        mStartTime.set(Calendar.HOUR_OF_DAY, startHour);
        mStartTime.set(Calendar.MINUTE, startMinute);
        mStartTime.set(Calendar.SECOND, 0);
        mStartTime.set(Calendar.MILLISECOND, 0);
        mEndTime = Calendar.getInstance();
        mEndTime.set(Calendar.YEAR, endYear);
        mEndTime.set(Calendar.MONTH, endMonth - 1);
        mEndTime.set(Calendar.DAY_OF_MONTH, endDay);
        mEndTime.set(Calendar.HOUR_OF_DAY, endHour);
        mEndTime.set(Calendar.MINUTE, endMinute);
        mEndTime.set(Calendar.SECOND, 0);
        mEndTime.set(Calendar.MILLISECOND, 0);
        mName = name;
    }

    /**
     * Keeps the caller's Calendar objects rather than copies and zeroes their seconds and
     * milliseconds in place. Later changes through setStartHour and the like therefore show up in
     * the caller's Calendars too.
     */
    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime, boolean allDay) {
        mId = id;
        mTimerStatus = 1;
        mName = name;
        mLocation = location;
        mStartTime = startTime;
        mEndTime = endTime;
        mAllDay = allDay;
        mStartTime.set(Calendar.SECOND, 0);
        mStartTime.set(Calendar.MILLISECOND, 0);
        mEndTime.set(Calendar.SECOND, 0);
        mEndTime.set(Calendar.MILLISECOND, 0);
    }

    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime) {
        this(id, name, location, startTime, endTime, false);
    }

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this(id, name, null, startTime, endTime);
    }

    /**
     * Each Calendar starts at the current instant, so dayOfWeek picks that weekday within the
     * current week as the default Calendar reckons it. Start and end share the weekday, and
     * seconds are zeroed.
     */
    public WeekViewEvent(long id, String name, int dayOfWeek, int startHour, int startMinute, int endHour, int endMinute) {
        mId = id;
        mTimerStatus = 1;
        mName = name;
        mLocation = "";
        mStartTime = Calendar.getInstance();
        mStartTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        mStartTime.set(Calendar.HOUR_OF_DAY, startHour);
        mStartTime.set(Calendar.MINUTE, startMinute);
        mStartTime.set(Calendar.SECOND, 0);
        mStartTime.set(Calendar.MILLISECOND, 0);
        mEndTime = Calendar.getInstance();
        mEndTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        mEndTime.set(Calendar.HOUR_OF_DAY, endHour);
        mEndTime.set(Calendar.MINUTE, endMinute);
        mEndTime.set(Calendar.SECOND, 0);
        mEndTime.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Rebuilds from weekday, hours and minutes only. The copy therefore lands in the current week
     * and carries the id, name and timer ids, but has an empty location, a zero color, a false
     * all-day flag and a status of 1.
     */
    public WeekViewEvent(WeekViewEvent weekViewEvent) {
        this(weekViewEvent.getId(), weekViewEvent.getName(), weekViewEvent.mStartTime.get(Calendar.DAY_OF_WEEK),
                weekViewEvent.mStartTime.get(Calendar.HOUR_OF_DAY),
                weekViewEvent.mStartTime.get(Calendar.MINUTE),
                weekViewEvent.mEndTime.get(Calendar.HOUR_OF_DAY),
                weekViewEvent.mEndTime.get(Calendar.MINUTE));

        mStartTimerId = weekViewEvent.getStartTimerId();
        mEndTimerId = weekViewEvent.getEndTimerId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WeekViewEvent that = (WeekViewEvent) o;

        return mId == that.mId;

    }

    public int getColor() {
        return mColor;
    }

    public int getDayOfWeek() {
        return mStartTime.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * For example, 9:05 to 17:30 gives 09:05 - 17:30, and getServerTime gives 0905-1730 for the
     * same event.
     */
    public String getDisplayTime() {
        return getTwoDigitNumber(getStartHour()) + ":" + getTwoDigitNumber(getStartMinute()) + " - " + getTwoDigitNumber(getEndHour()) + ":" + getTwoDigitNumber(getEndMinute());
    }

    public int getEndHour() {
        return mEndTime.get(Calendar.HOUR_OF_DAY);
    }

    public int getEndMinute() {
        return mEndTime.get(Calendar.MINUTE);
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public long getEndTimeInMillis() {
        return mEndTime.getTimeInMillis();
    }

    public String getEndTimerId() {
        return mEndTimerId;
    }

    public long getId() {
        return mId;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getName() {
        return mName;
    }

    public String getServerTime() {
        return getTwoDigitNumber(getStartHour()) + "" + getTwoDigitNumber(getStartMinute()) + "-" + getTwoDigitNumber(getEndHour()) + getTwoDigitNumber(getEndMinute());
    }

    private String getTwoDigitNumber(int number) {
        return twoDigitFormat.format(number);
    }

    public int getStartHour() {
        return mStartTime.get(Calendar.HOUR_OF_DAY);
    }

    public int getStartMinute() {
        return mStartTime.get(Calendar.MINUTE);
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public long getStartTimeInMillis() {
        return mStartTime.getTimeInMillis();
    }

    public String getStartTimerId() {
        return mStartTimerId;
    }

    public int getTimerStatus() {
        return mTimerStatus;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id together with XOR.
        return (int) (mId ^ (mId >>> 32));
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    /**
     * Compares only the instants of start and end; the name, location and color are not checked.
     */
    public boolean isDifferentTo(WeekViewEvent event) {
        return this.mStartTime.getTimeInMillis() != event.mStartTime.getTimeInMillis() || this.mEndTime.getTimeInMillis() != event.mEndTime.getTimeInMillis();
    }

    /**
     * Compares only the weekday fields of start and end, not full dates.
     */
    public boolean isSpan2Days() {
        return mStartTime.get(Calendar.DAY_OF_WEEK) != mEndTime.get(Calendar.DAY_OF_WEEK);
    }

    public void setAllDay(boolean allDay) {
        this.mAllDay = allDay;
    }


    public void setColor(int color) {
        mColor = color;
    }

    public void setEndHour(int mEndHour) {
        mEndTime.set(Calendar.HOUR_OF_DAY, mEndHour);
    }

    public void setEndMinute(int mEndMinute) {
        mEndTime.set(Calendar.MINUTE, mEndMinute);
    }

    /**
     * Stores the given Calendar itself, and its seconds are not zeroed here.
     */
    public void setEndTime(Calendar endTime) {
        this.mEndTime = endTime;
    }

    public void setEndTimerId(String mEndTimerId) {
        this.mEndTimerId = mEndTimerId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setStartHour(int mStartHour) {
        mStartTime.set(Calendar.HOUR_OF_DAY, mStartHour);
    }

    public void setStartMinute(int mStartMinute) {
        mStartTime.set(Calendar.MINUTE, mStartMinute);
    }

    public void setStartTime(Calendar startTime) {
        this.mStartTime = startTime;
    }

    public void setStartTimerId(String mStartTimerId) {
        this.mStartTimerId = mStartTimerId;
    }

    public void setTimerStatus(int mTimerStatus) {
        this.mTimerStatus = mTimerStatus;
    }

    /**
     * Split week view events which span across several days into one event per day.
     *
     * @return The split week view events.
     */
    public List<WeekViewEvent> splitWeekViewEvents() {
        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

        //The first millisecond of the next day isn't included in the day.
        Calendar endTime = (Calendar) getEndTime().clone();
        // Backing off one millisecond keeps an event that ends exactly at midnight on one day. A
        // slot from 22:00 to the next 00:00 becomes 23:59:59.999 on the start day, so the event is
        // returned unsplit.
        endTime.add(Calendar.MILLISECOND, -1);

        if (!WeekViewUtil.isSameDay(getStartTime(), endTime)) {
            // Add first day.
            Calendar endTimeOtherDay = (Calendar) getStartTime().clone();
            endTimeOtherDay.set(Calendar.HOUR_OF_DAY, 23);
            endTimeOtherDay.set(Calendar.MINUTE, 59);
            // This first piece reuses this event's own start Calendar and ends at 23:59 on the
            // start day.
            WeekViewEvent event = new WeekViewEvent(getId(), getName(), getLocation(), getStartTime(), endTimeOtherDay, isAllDay());
            event.setColor(getColor());
            events.add(event);

            // Add other days.
            Calendar otherDay = (Calendar) getStartTime().clone();
            otherDay.add(Calendar.DATE, 1);
            // Loops over each whole day strictly between start and end. For 22:00 on one day to
            // 02:00 two days later, it adds one piece for the middle day, 00:00 to 23:59, then
            // stops when otherDay reaches the end day.
            while (!WeekViewUtil.isSameDay(otherDay, getEndTime())) {
                Calendar overDay = (Calendar) otherDay.clone();
                overDay.set(Calendar.HOUR_OF_DAY, 0);
                overDay.set(Calendar.MINUTE, 0);
                Calendar endOfOverDay = (Calendar) overDay.clone();
                endOfOverDay.set(Calendar.HOUR_OF_DAY, 23);
                endOfOverDay.set(Calendar.MINUTE, 59);
                // Middle pieces carry a null location, unlike the first and last pieces.
                event = new WeekViewEvent(getId(), getName(), null, overDay, endOfOverDay, isAllDay());
                event.setColor(getColor());
                events.add(event);

                // Add next day.
                otherDay.add(Calendar.DATE, 1);
            }

            // Add last day.
            Calendar startTimeOtherDay = (Calendar) getEndTime().clone();
            startTimeOtherDay.set(Calendar.HOUR_OF_DAY, 0);
            startTimeOtherDay.set(Calendar.MINUTE, 0);
            // The last piece reuses this event's own end Calendar and starts at 00:00 on the end
            // day, so the example above ends with a piece from 00:00 to 02:00.
            event = new WeekViewEvent(getId(), getName(), getLocation(), startTimeOtherDay, getEndTime(), isAllDay());
            event.setColor(getColor());
            events.add(event);
        } else {
            // Returns this event itself, not a copy, so changing the list's element changes this
            // event.
            events.add(this);
        }

        return events;
    }

    @Override
    public String toString() {
        return "WeekViewEvent{" +
                "mId=" + mId +
                ", mDayOfWeek=" + mStartTime.get(Calendar.DAY_OF_WEEK) +
                ", mStartHour=" + mStartTime.get(Calendar.HOUR_OF_DAY) +
                ", mStartMinute=" + mStartTime.get(Calendar.MINUTE) +
                ", mEndHour=" + mEndTime.get(Calendar.HOUR_OF_DAY) +
                ", mEndMinute=" + mEndTime.get(Calendar.MINUTE) +
                ", mName='" + mName + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", mColor=" + mColor +
                ", mAllDay=" + mAllDay +
                '}';
    }

    /**
     * Shifts start and end time by the given number of minutes.
     *
     * @param timezoneDifferent - offset in minutes
     */
    public void updateTimezoneDifferent(int timezoneDifferent) {
        // Calendar.add carries over into hours and days, so 23:30 shifted by 60 becomes 00:30 on
        // the next day; a negative value moves the times backward.
        mStartTime.add(Calendar.MINUTE, timezoneDifferent);
        mEndTime.add(Calendar.MINUTE, timezoneDifferent);
    }
}
