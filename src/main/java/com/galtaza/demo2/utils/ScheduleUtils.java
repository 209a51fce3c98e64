/*
 * Converts weekly schedules between time ranges with day lists and a bit set of five-minute slots,
 * where each day owns 288 consecutive bits starting with Sunday, and packs that bit set into bytes
 * most significant bit first. createScheduleData writes the bits, and an overnight range spills
 * into the next day, with Saturday wrapping to Sunday. getDayListFromBitSet,
 * getStartTimeFromBitSet and getEndTimeFromBitSet read the bits back by walking runs of set bits
 * around the week, so the readers must stay consistent with the writer's slot size and day order.
 * It also converts seven-flag repeat strings to lists, and builds and copies motion-detection
 * timers whose value is a JSON map of data points.
 */
package com.galtaza.demo2.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.scheduleap.FixedBitSet;
import com.tuya.smart.sdk.bean.Timer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;

public class ScheduleUtils {
    /**
     * Five-minute slots per day: bit i of a day starts at i * 300 seconds, and 288 * 300 is 86400,
     * one full day.
     */
    public static final int DAY_BIT_LENGTH = 288;
    /**
     * Seven days of 288 slots, so bit indexes run from 0 to 2015 and every scan below wraps with
     * modulo this length.
     */
    public static final int WEEK_BIT_LENGTH = 2016;
    public static final int NUMBER_OF_DAY = 7;
    /**
     * Day indexes count from Sunday as 0, which is Calendar.DAY_OF_WEEK minus one, and the same
     * order fixes each day's bit offset (index * 288).
     */
    public static final int SUNDAY_INDEX = 0;
    public static final int MONDAY_INDEX = 1;
    public static final int TUESDAY_INDEX = 2;
    public static final int WEDNESDAY_INDEX = 3;
    public static final int THURSDAY_INDEX = 4;
    public static final int FRIDAY_INDEX = 5;
    public static final int SATURDAY_INDEX = 6;

    public static final String NEXT_DAY_SYMBOL = "(+1)";

    public static final String TY_MOTION_SCHEDULE_TASK_NAME = "ty_motion_schedule";

    public static final long TY_SCHEDULE_OP_LONG_DELAY_MS = 2000L;
    public static final long TY_SCHEDULE_OP_SHORT_DELAY_MS = 200L;
    /**
     * 2016 bits packed eight to a byte gives 252 bytes.
     */
    public static final int WEEK_BYTE_LENGTH = WEEK_BIT_LENGTH / Byte.SIZE;
    /** The camera's motion detection data point. */
    private static final String TY_MOTION_DETECTION_DP = "134";

    /**
     * Bit 700 gives day 2 (Tuesday), since 700 / 288 is 2.
     */
    private static int dayIndexFromBitIndex(int bitIndex) {
        return bitIndex / DAY_BIT_LENGTH;
    }

    /**
     * Only hour and minute are meaningful because clear() leaves the date fields unset. Example:
     * bit 600 is slot 24 of its day, and 24 * 300 = 7200 seconds gives 02:00.
     */
    private static Calendar calendarFromBitIndex(int bitIndex) {
        int dayBitIndex = bitIndex % DAY_BIT_LENGTH;
        int daySecond = dayBitIndex * 300;
        int hour = daySecond / (60 * 60);
        int minute = (daySecond % (60 * 60)) / 60;
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /**
     * Decides whether a run of set bits from startIndex up to endIndex counts as a schedule start,
     * and runs longer than a day never do. A run starting at bit 0 while bit 2015 is also set is
     * rejected unless it is empty or exactly a day long, because it continues a run that began
     * late on Saturday.
     */
    private static boolean isValidDuration(BitSet bitSet, int startIndex, int endIndex) {
        int dimension = endIndex - startIndex;
        if (dimension <= DAY_BIT_LENGTH) {
            return startIndex != 0 || startIndex == endIndex || dimension == DAY_BIT_LENGTH || !bitSet.get((startIndex + WEEK_BIT_LENGTH - 1) % WEEK_BIT_LENGTH);
        }
        return false;
    }

    /**
     * Merges two seven-digit repeat strings day by day, and a day is 1 only when either side holds
     * exactly 1. Example: "1000000" and "0100000" give [1,1,0,0,0,0,0], and a digit 2 counts as 0
     * here.
     */
    public static List<Integer> combineRepeatDataToDayList(String day_a, String day_b) {
        List<Integer> repeatDataDay_a = parseRepeatDataToDayList(day_a);
        List<Integer> repeatDataDay_b = parseRepeatDataToDayList(day_b);
        List<Integer> repeatDataCombine = new ArrayList<>();
        for (int i = 0; i < NUMBER_OF_DAY; i++) {
            if (repeatDataDay_a.get(i) == 1 || repeatDataDay_b.get(i) == 1) {
                repeatDataCombine.add(1);
            } else {
                repeatDataCombine.add(0);
            }
        }
        return repeatDataCombine;
    }

    /**
     *
     * @param calendar {@link Calendar}
     * @param format time format; not used by the calculation.
     * @return total seconds from the hour and minute of the calendar.
     * @throws ParseException
     */
    public static int convertTime(Calendar calendar, String format) throws ParseException {
        // Seconds since midnight, with seconds and milliseconds ignored, so 22:30 gives 81000.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return hour * 60 * 60 + minute * 60;
    }

    /**
     * 36 bytes hold 288 bits, one day with every slot off.
     */
    public static byte[] createEmptyScheduleData() {
        byte[] emptyScheduleData = new byte[36];
        Arrays.fill(emptyScheduleData, (byte) 0);
        return emptyScheduleData;
    }

    /**
     * Builds a single day of slots, and a slot is on when its start second lies in [start, end).
     * Example: 08:00 to 09:30 is 28800 to 34200 seconds, so slots 96 to 113 are set. A start that
     * is not before the end sets nothing.
     */
    public static byte[] createScheduleData(Calendar startTime, Calendar endTime) throws ParseException {
        BitSet bitSet = new FixedBitSet(DAY_BIT_LENGTH);

        int startSecond = convertTime(startTime, "HH:mm");
        int endSecond = convertTime(endTime, "HH:mm");

        for (int i = 0; i < DAY_BIT_LENGTH; i++) {
            int second = i * 5 * 60;
            if (second >= startSecond && second < endSecond) {
                bitSet.set(i);
            } else {
                bitSet.set(i, false);
            }
        }
        return toByteArray(bitSet);
    }

    // Bit 0 is the most significant bit of the first byte.
    public static BitSet fromByteArray(byte[] bytes) {
        BitSet bits = new BitSet();
        bits.clear();
        // Reads every bit of every byte, so the set covers eight bits per array byte. The byte is
        // widened to int before the AND, so even the top bit gives a positive result.
        for (int i = 0; i < bytes.length * 8; i++) {
            if ((bytes[i / 8] & (1 << (7 - i % 8))) > 0) {
                bits.set(i);
            }
        }
        return bits;
    }

    /**
     * Returns one day index for each valid run of set bits, naming the day the run starts in. For
     * example, Monday 22:00 to Tuesday 02:00 sets bits 552 to 599 and yields [1]. A day appears
     * more than once if it starts several runs, and a week with no clear bit yields every day.
     */
    public static List<Integer> getDayListFromBitSet(BitSet bits) {
        boolean foundFirstZeroBit = false;
        int offset = 0;
        int firstZeroBitIndex = 0;
        List<Integer> dayList = new ArrayList<>();
        // Two passes share offset. The loop first advances until the first clear bit, then offset
        // restarts at zero from that bit, so no run is split by the Saturday-to-Sunday wrap.
        while (offset < WEEK_BIT_LENGTH) {
            int currentIndex = (firstZeroBitIndex + offset) % WEEK_BIT_LENGTH;
            if (bits.get(currentIndex)) {
                if (foundFirstZeroBit) {
                    int scanIndex = currentIndex;
                    int endIndex = -1;
                    // Extends the run bit by bit, wrapping past 2015 to 0, until it finds a clear
                    // bit or the run reaches one day (288 bits). In the second case endIndex is a
                    // set bit, and the remaining bits start a new run on the next pass.
                    while (endIndex == -1) {
                        scanIndex++;
                        int wrappedIndex = scanIndex % WEEK_BIT_LENGTH;
                        if (!bits.get(wrappedIndex)) {
                            endIndex = wrappedIndex;
                        } else if (scanIndex - currentIndex == DAY_BIT_LENGTH) {
                            Log.d("Orla", "getDayListFromBitSet reach day limit");
                            endIndex = wrappedIndex;
                        }
                    }
                    // Runs rejected by isValidDuration are only logged and add no day.
                    if (isValidDuration(bits, currentIndex, endIndex)) {
                        dayList.add(dayIndexFromBitIndex(currentIndex));
                    } else {
                        Log.d("Orla", "getDayListFromBitSet not valid duration, startIdx: " + currentIndex + ", endIdx: " + endIndex);
                    }
                    // Skips past the run just measured so its bits do not start another run.
                    offset += scanIndex - currentIndex;
                    continue;
                }
            } else if (!foundFirstZeroBit) {
                Log.d("Orla", "getDayListFromBitSet found first zero bit at index: " + currentIndex);
                foundFirstZeroBit = true;
                firstZeroBitIndex = offset;
                offset = 0;
                continue;
            }
            offset++;
        }
        // With no clear bit every slot is on, so every day is returned.
        if (!foundFirstZeroBit) {
            if (bits.length() > 0) {
                dayList = getEveryDayList();
                Log.d("Orla", "getDayListFromBitSet don't found zero bit");
            } else {
                Log.d("Orla", "getDayListFromBitSet empty bitset");
            }
        }
        return dayList;
    }

    /**
     * Today at 00:00, keeping the current date, unlike calendarFromBitIndex.
     */
    public static Calendar getDefaultTime() {
        Calendar defaultTime = Calendar.getInstance();
        defaultTime.set(Calendar.HOUR_OF_DAY, 0);
        defaultTime.set(Calendar.MINUTE, 0);
        defaultTime.set(Calendar.SECOND, 0);
        defaultTime.set(Calendar.MILLISECOND, 0);
        return defaultTime;
    }

    /**
     * Same walk as getDayListFromBitSet, but it stops at the first valid run after the first clear
     * bit and returns the time of day of the bit that ends it. Monday 22:00 to Tuesday 02:00 ends
     * at bit 600, giving 02:00. A week with no clear bit gives getDefaultTime(), and a week with
     * no set bit gives null.
     */
    public static Calendar getEndTimeFromBitSet(BitSet bits) {
        boolean foundFirstZeroBit = false;
        int offset = 0;
        int firstZeroBitIndex = 0;
        Calendar result = null;
        while (offset < WEEK_BIT_LENGTH) {
            int currentIndex = (firstZeroBitIndex + offset) % WEEK_BIT_LENGTH;
            if (bits.get(currentIndex)) {
                if (foundFirstZeroBit) {
                    int scanIndex = currentIndex;
                    int endIndex = -1;
                    while (endIndex == -1) {
                        scanIndex++;
                        int wrappedIndex = scanIndex % WEEK_BIT_LENGTH;
                        if (!bits.get(wrappedIndex)) {
                            endIndex = wrappedIndex;
                        } else if (scanIndex - currentIndex == DAY_BIT_LENGTH) {
                            endIndex = wrappedIndex;
                        }
                    }
                    if (isValidDuration(bits, currentIndex, endIndex)) {
                        result = calendarFromBitIndex(endIndex);
                    }
                    offset += scanIndex - currentIndex;
                } else {
                    offset++;
                }
            } else if (!foundFirstZeroBit) {
                Log.d("Orla", "getEndTimeFromBitSet found first zero bit at index: " + currentIndex);
                foundFirstZeroBit = true;
                firstZeroBitIndex = offset;
                offset = 0;
            } else {
                offset++;
            }
            // Stops after the first valid run, so later runs are never read.
            if (result != null) {
                break;
            }
        }
        if (!foundFirstZeroBit) {
            result = getDefaultTime();
            Log.d("Orla", "getEndTimeFromBitSet don't found zero bit");
        }
        return result;
    }

    /**
     * Day indexes, not flags: every index from 0 to 6, Sunday first, which is the form
     * createScheduleData takes.
     */
    public static List<Integer> getEveryDayList() {
        List<Integer> dayList = new ArrayList<>();
        dayList.add(SUNDAY_INDEX);
        dayList.add(MONDAY_INDEX);
        dayList.add(TUESDAY_INDEX);
        dayList.add(WEDNESDAY_INDEX);
        dayList.add(THURSDAY_INDEX);
        dayList.add(FRIDAY_INDEX);
        dayList.add(SATURDAY_INDEX);
        return dayList;
    }

    /**
     * Same walk as getEndTimeFromBitSet, but it returns the start slot's time of day. Bits 552 to
     * 599 give 22:00, because bit 552 is slot 264 of Monday and 264 * 300 = 79200 seconds. "First"
     * means first after the first clear bit, not first from Sunday.
     */
    public static Calendar getStartTimeFromBitSet(BitSet bits) {
        boolean foundFirstZeroBit = false;
        int offset = 0;
        int firstZeroBitIndex = 0;
        Calendar resultStartTime = null;
        while (offset < WEEK_BIT_LENGTH) {
            int currentIndex = (firstZeroBitIndex + offset) % WEEK_BIT_LENGTH;
            if (bits.get(currentIndex)) {
                if (foundFirstZeroBit) {
                    int scanIndex = currentIndex;
                    int endIndex = -1;
                    while (endIndex == -1) {
                        scanIndex++;
                        int wrappedIndex = scanIndex % WEEK_BIT_LENGTH;
                        if (!bits.get(wrappedIndex)) {
                            endIndex = wrappedIndex;
                        } else if (scanIndex - currentIndex == DAY_BIT_LENGTH) {
                            Log.d("Orla", "getStartTimeFromBitSet reach day limit");
                            endIndex = wrappedIndex;
                        }
                    }
                    if (isValidDuration(bits, currentIndex, endIndex)) {
                        resultStartTime = calendarFromBitIndex(currentIndex);
                    }
                    offset += scanIndex - currentIndex;
                } else {
                    offset++;
                }
            } else if (!foundFirstZeroBit) {
                Log.d("Orla", "getStartTimeFromBitSet found first zero bit at index: " + currentIndex);
                foundFirstZeroBit = true;
                firstZeroBitIndex = offset;
                offset = 0;
            } else {
                offset++;
            }
            if (resultStartTime != null) {
                break;
            }
        }
        if (!foundFirstZeroBit) {
            resultStartTime = getDefaultTime();
            Log.d("Orla", "getStartTimeFromBitSet don't found zero bit");
        }
        return resultStartTime;
    }

    /**
     * Indexes 1 to 5, Monday to Friday.
     */
    public static List<Integer> getWeekDaysList() {
        List<Integer> dayList = new ArrayList<>();
        dayList.add(MONDAY_INDEX);
        dayList.add(TUESDAY_INDEX);
        dayList.add(WEDNESDAY_INDEX);
        dayList.add(THURSDAY_INDEX);
        dayList.add(FRIDAY_INDEX);
        return dayList;
    }

    /**
     * Indexes 0 and 6, Sunday and Saturday.
     */
    public static List<Integer> getWeekendList() {
        List<Integer> dayList = new ArrayList<>();
        dayList.add(SUNDAY_INDEX);
        dayList.add(SATURDAY_INDEX);
        return dayList;
    }

    /**
     *
     * @param repeatData
     * repeat day format: seven digits, one per day, e.g. 1 1 1 1 1 1 1
     * @return list of seven day values; all zero when the data is missing or not seven characters long
     */
    public static List<Integer> parseRepeatDataToDayList(String repeatData) {
        // Turns a seven-character string into seven ints, one per character, so "1010000" gives
        // [1,0,1,0,0,0,0]. These are positional flags, unlike the index lists returned by the
        // day-list methods.
        List<Integer> repeatDataList = new ArrayList<>();
        if (repeatData == null || repeatData.length() != NUMBER_OF_DAY) {
            for (int i = 0; i < NUMBER_OF_DAY; i++) {
                repeatDataList.add(0);
            }
        } else {
            for (int i = 0; i < repeatData.toCharArray().length; i++) {
                int item = 0;
                try {
                    // A non-digit becomes 0 after its stack trace is printed, and a digit other
                    // than 0 or 1 is kept as it is.
                    item = Integer.parseInt(String.valueOf(repeatData.toCharArray()[i]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                repeatDataList.add(item);
            }
        }
        return repeatDataList;
    }

    /**
     *
     * @param dayList list of seven day flags; if it is null, not seven long or has no repeat day,
     * the text of once day selection is returned.
     * @return text representation of days selection. If there are repeat days then return
     * the list of days with format: "D,D,D,D" eg. "Mon,Tue,Thu,Fri"
     */
    public static String scheduleRepeatDayListToText(List<Integer> dayList) {
        boolean haveRepeatBits = false;
        List<String> dayText = new ArrayList<>();

        if (dayList != null && dayList.size() == NUMBER_OF_DAY) {
            for (int i = 0; i < dayList.size(); i++) {
                Integer day = dayList.get(i);
                if (day != null && day == 1) {
                    haveRepeatBits = true;
                    Calendar calendar = Calendar.getInstance();
                    // Index i maps to DAY_OF_WEEK i + 1 because Calendar.SUNDAY is 1, so
                    // [0,1,0,1,0,0,0] names Monday and Wednesday as abbreviated names joined by
                    // commas.
                    calendar.set(Calendar.DAY_OF_WEEK,  i + 1);
                    dayText.add(CalendarUtils.showDateWithDefaultLocaleFormat(calendar, "EEE"));
                }
            }
        }

        if (haveRepeatBits) {
            return TextUtils.join(",", dayText);
        } else {
            return AndroidApplication.getStringResource(R.string.schedule_repeat_once);
        }
    }

    // Bit 0 goes to the most significant bit of the first byte.
    public static byte[] toByteArray(BitSet bits) {
        // Sized from length(), which for a BitSet is the highest set bit plus one, so trailing
        // clear bits are not written and an empty set gives an empty array. A set whose highest
        // bit is 9 gives 2 bytes.
        byte[] bytes = new byte[(bits.length() + 7) / Byte.SIZE];
        for (int i = 0; i < bits.length(); i++) {
            if (bits.get(i)) {
                bytes[i / 8] |= 1 << (7 - i % 8);
            }
        }
        return bytes;
    }

    /**
     * Builds the week bit set from day indexes (0 to 6, Sunday first) and one time range applied
     * to each listed day, then packs it with toByteArray. The day list must not be null, since it
     * is logged and iterated.
     */
    public static byte[] createScheduleData(Calendar startTime, Calendar endTime, List<Integer> dayList) throws ParseException {
        BitSet scheduleDataBits = new FixedBitSet(WEEK_BIT_LENGTH);
        scheduleDataBits.clear();
        Calendar calendarStartTime = startTime;
        Calendar calendarEndTime = endTime;

        int startSecond = convertTime(calendarStartTime, "HH:mm");
        int endSecond = convertTime(calendarEndTime, "HH:mm");

        Log.d("Orla", "Create schedule data, start second: "
                + startSecond + ", end second: " + endSecond + ", dayList: "
                + TextUtils.join(",", dayList));

        // Only the time of day is compared, dates are ignored. Equal times
        // take the overnight branch.
        boolean specialSchedule = startSecond < endSecond;
        if (specialSchedule) {
            // Daytime range: each listed day gets the slots whose start second lies in [start,
            // end) at that day's offset, so Wednesday 08:00 to 09:30 sets bits 960 to 977.
            for (int i = 0; i < dayList.size(); i++) {
                int dayIdx = (dayList.get(i));
                int offset = dayIdx * DAY_BIT_LENGTH;

                for (int secondInDay = 0; secondInDay < DAY_BIT_LENGTH; secondInDay++) {
                    int indexInWeek = offset + secondInDay;
                    int second = secondInDay * 5 * 60;
                    if (second >= startSecond && second < endSecond) {
                        scheduleDataBits.set(indexInWeek);
                    }
                }
            }
        }
        else {
            /* Time cross 2 day (24:00) */
            for (int i = 0; i < dayList.size(); i++) {
                int dayIdx = dayList.get(i);
                int currentDayOffset = dayIdx * DAY_BIT_LENGTH;
                // Overnight range: the listed day is filled from the start time to midnight, and
                // the following day from midnight to the end time. The modulo wraps Saturday to
                // Sunday, so Saturday 22:00 to 02:00 sets bits 1992 to 2015 and 0 to 23. Equal
                // times cover a full 24 hours.
                int nextDayOffset = ((dayIdx + 1) % NUMBER_OF_DAY ) * DAY_BIT_LENGTH;

                for (int secondInDay = 0; secondInDay < DAY_BIT_LENGTH; secondInDay++) {
                    int second = secondInDay * 5 * 60;
                    if (second >= startSecond) {
                        int indexInWeek = currentDayOffset + secondInDay;
                        scheduleDataBits.set(indexInWeek);
                    }
                }
                for (int secondInDay = 0; secondInDay < DAY_BIT_LENGTH; secondInDay++) {
                    int second = secondInDay * 5 * 60;
                    if (second < endSecond) {
                        int indexInWeek = nextDayOffset + secondInDay;
                        scheduleDataBits.set(indexInWeek);
                    }
                }
            }
        }
        byte[] scheduleData = toByteArray(scheduleDataBits);
        toByteArray(scheduleDataBits.get(0, 2 * DAY_BIT_LENGTH));
        // The day list in this log is read back from the bits with getDayListFromBitSet, so it
        // shows what the readers will see rather than the input list.
        Log.d("Orla", "Create schedule data done, start time: "
                + CalendarUtils.showDateWithStringFormat(startTime, "HH:mm")
                + ", end time: " + CalendarUtils.showDateWithStringFormat(endTime, "HH:mm")
                + ", dayList: " + TextUtils.join(",", getDayListFromBitSet(scheduleDataBits)));
        return scheduleData;
    }

    /** A timer's value is the JSON of the data points it sets; no timer or value counts as off. */
    public static boolean isMotionDetectionOn(Timer timer) {
        if (timer == null || TextUtils.isEmpty(timer.getValue())) {
            return false;
        }
        JSONObject dps = JSON.parseObject(timer.getValue());
        // getBooleanValue gives false when the key is missing, so a value without the motion data
        // point reads as off.
        return dps != null && dps.getBooleanValue(TY_MOTION_DETECTION_DP);
    }

    /** The data points of a motion timer, e.g. {"134":true}. */
    public static String getTimerValue(boolean motionDetectionOn) {
        JSONObject dps = new JSONObject();
        dps.put(TY_MOTION_DETECTION_DP, motionDetectionOn);
        return dps.toJSONString();
    }

    /** One action at the calendar's hour and minute: [{"time":"HH:mm","dps":{"134":on}}]. */
    public static String getTimerAction(Calendar time, boolean motionDetectionOn) {
        // The ordered JSONObject keeps "time" before "dps" in the output. The dps object is
        // rebuilt from getTimerValue, so both methods emit the same data-point JSON.
        JSONObject action = new JSONObject(true);
        action.put("time", CalendarUtils.showDateWithStringFormat(time, CalendarUtils.TY_TIME_FORMAT));
        action.put("dps", JSON.parseObject(getTimerValue(motionDetectionOn)));
        JSONArray actions = new JSONArray();
        actions.add(action);
        return actions.toJSONString();
    }

    /**
     * Parses the timer's time string with the same format that getTimerAction writes, and the
     * timer must not be null.
     */
    public static Calendar getTimerTimeCalendar(Timer timer) {
        return CalendarUtils.getDateWithDefaultLocaleFormat(timer.getTime(), CalendarUtils.TY_TIME_FORMAT);
    }

    /**
     * Copies through a JSON round trip, so only the properties that fastjson writes and reads back
     * carry over to the copy.
     */
    public static Timer cloneTimer(Timer timer) {
        return JSON.parseObject(JSON.toJSONString(timer), Timer.class);
    }

    /** Seven 0/1 flags, Sunday first, with only the given Calendar day of week set. */
    public static List<Integer> dayOfWeekToDayIndexes(int dayOfWeek) {
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < NUMBER_OF_DAY; i++) {
            // Calendar.SUNDAY is 1, so Calendar.MONDAY (2) gives [0,1,0,0,0,0,0], and a value
            // outside Sunday to Saturday gives all zeros.
            days.add(i == dayOfWeek - Calendar.SUNDAY ? 1 : 0);
        }
        return days;
    }

    /** Copies of the timers with their status set to enabled (1) or disabled (0). */
    public static List<Timer> setTimerEnabled(List<Timer> timers, boolean enabled) {
        // Each entry is a clone, so the timers passed in keep their status, and a null list gives
        // an empty list.
        List<Timer> result = new ArrayList<>();
        if (timers != null) {
            for (Timer timer : timers) {
                Timer copy = cloneTimer(timer);
                copy.setStatus(enabled ? 1 : 0);
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * True as soon as one timer reports isOpen(), while a null or empty list gives false.
     */
    public static boolean hasTimerEnabled(List<Timer> timers) {
        if (timers != null) {
            for (Timer timer : timers) {
                if (timer.isOpen()) {
                    return true;
                }
            }
        }
        return false;
    }
}
