/*
 * Turns a chosen start time, end time and set of enabled days into an encoded schedule, then tells
 * the attached view how to present it. buildSchedule gets bytes from ScheduleUtils and
 * Base64-encodes them. It then decodes that text back into a BitSet and passes it to displayTime,
 * so the days shown are the ones read from the encoding rather than the input list. displayTime
 * sorts the day set into every day, weekdays, weekends or a custom list, calls the matching show
 * method and then checkEncode with the same string.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.ScheduleUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ScheduleDialogPresenter extends EventListeningPresenter<ScheduleView> {

  public void buildSchedule(Calendar startTime, Calendar endTime, List<Integer> dayEnableList) throws ParseException {
    byte[] data = ScheduleUtils.createScheduleData(startTime, endTime, dayEnableList);
    // NO_WRAP keeps the whole encoding on one line with no line breaks.
    final String rtl_data = new String(Base64.encodeToString(data, Base64.NO_WRAP));
    Log.d("ScheduleDialogPresenter", "Build schedule, from: " + CalendarUtils.showDateWithStringFormat(startTime, "HH:mm")
        + ", to: " + CalendarUtils.showDateWithStringFormat(endTime, "HH:mm")
        + ", dayList:" + TextUtils.join(",", dayEnableList)
        + ", encode: " + rtl_data);
    // Padding characters are swapped for 'A', the Base64 digit for zero bits, before decoding, and
    // the same altered string goes on to displayTime as the encode value.
    BitSet bitset = ScheduleUtils.fromByteArray(Base64.decode(rtl_data.replace('=', 'A'), Base64.DEFAULT));
    displayTime(startTime, endTime, bitset, rtl_data.replace('=', 'A'));
  }

  public void displayTime(Calendar startTime, Calendar endTime, BitSet bitset, String encode) {
    // Day numbers run from 0 for Sunday to 6 for Saturday, as the checks below read them.
    List<Integer> dayList = ScheduleUtils.getDayListFromBitSet(bitset);
    // Start and end may be null; they only change the log line and are passed to the view
    // unchanged.
    if (startTime != null && endTime != null) {
      Log.d("ScheduleDialogPresenter", "Display time from bitset, start: " + CalendarUtils.showDateWithStringFormat(startTime, "HH:mm")
          + ", end: " + CalendarUtils.showDateWithStringFormat(endTime, "HH:mm")
          + ", daylist: " + TextUtils.join(",", dayList));
    } else {
      Log.d("ScheduleDialogPresenter", "Display time from bitset, no start-end time, daylist: "
          + TextUtils.join(",", dayList));
    }
    boolean sunday = dayList.contains(0);
    boolean monday = dayList.contains(1);
    boolean tuesday = dayList.contains(2);
    boolean wednesday = dayList.contains(3);
    boolean thursday = dayList.contains(4);
    boolean friday = dayList.contains(5);
    boolean saturday = dayList.contains(6);
    // Only an exact match picks a named pattern: Monday to Friday without either weekend day is
    // weekdays, and Saturday with Sunday alone is weekends.
    if (sunday && monday && tuesday && wednesday && thursday && friday && saturday) {
      view.showEveryday(startTime, endTime, encode);
      view.checkEncode(encode);
    } else if (!sunday && monday && tuesday && wednesday && thursday && friday && !saturday) {
      view.showWeekdays(startTime, endTime, encode);
      view.checkEncode(encode);
    } else if (sunday && !monday && !tuesday && !wednesday && !thursday && !friday && saturday) {
      view.showWeekends(startTime, endTime, encode);
      view.checkEncode(encode);
    } else {
      // Day names use the default locale's short form, listed Sunday first; for example days 1, 3
      // and 5 give "Mon,Wed,Fri" in English, and an empty set gives an empty string.
      DateFormat dayFormat = new SimpleDateFormat("EEE");
      List<String> days = new ArrayList<>();
      if (sunday) {
        // Setting DAY_OF_WEEK on today's Calendar moves it within the current week, and only the
        // weekday name is read from it.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        days.add(dayFormat.format(calendar.getTime()));
      }
      if (monday) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        days.add(dayFormat.format(calendar.getTime()));
      }
      if (tuesday) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        days.add(dayFormat.format(calendar.getTime()));
      }
      if (wednesday) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        days.add(dayFormat.format(calendar.getTime()));
      }
      if (thursday) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        days.add(dayFormat.format(calendar.getTime()));
      }
      if (friday) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        days.add(dayFormat.format(calendar.getTime()));
      }
      if (saturday) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        days.add(dayFormat.format(calendar.getTime()));
      }
      String dayListInString = TextUtils.join(",", days);
      view.showCustomDay(startTime, endTime, dayList, encode, dayListInString);
      view.checkEncode(encode);
    }
  }

  /**
   * Accepts any posted event type and does nothing with it.
   */
  @Subscribe
  public void onEvent(Object event) {

  }
}
