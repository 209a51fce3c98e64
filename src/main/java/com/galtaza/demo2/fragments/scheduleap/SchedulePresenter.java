/*
 * Encodes a weekly schedule into bytes through ScheduleUtils and turns them into Base64.
 * buildSchedule only shows the decoded result, while setSchedule and cleanAllday send a string to
 * the device as the galtaza_scheduler command. A command session must be supplied through
 * setCommandSession first. Device replies are reposted onto the main looper; on success the sent
 * string is decoded back into a BitSet and passed to displayTime. displayTime sorts the set days
 * into everyday, weekdays, weekends or a custom list for the view. Several paths replace each '='
 * padding character with 'A' before decoding or displaying.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.ScheduleUtils;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Builds a weekly schedule as a Base64 bitset, sends it to the device with the galtaza_scheduler
 * command and shows the outcome in the view.
 */
public class SchedulePresenter extends EventListeningPresenter<ScheduleView> {
  private CommandSession commandSession;
  /**
   * Seven copies of a 288-bit all-ones block. Each block is 36 bytes of 0xFF, whose Base64 form is
   * 48 characters with no padding since 36 is divisible by 3. The concatenation is therefore a
   * valid 336-character encoding of 252 bytes, which is 7 × 288 = 2016 bits. It is computed once
   * per presenter instance during construction.
   */
  String encodedFullSchedule = encodeFullBitSet() +
    encodeFullBitSet() + encodeFullBitSet() + encodeFullBitSet() +
    encodeFullBitSet() + encodeFullBitSet() + encodeFullBitSet();
  /**
   * Bound to the main looper when the presenter is created, so anything posted through it runs on
   * the UI thread, whichever thread delivers the command response.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Sets bits 0 to 287, so toByteArray yields 288 / 8 = 36 bytes, each logged as -1. Only the
   * BitSet.toByteArray result is encoded; the ScheduleUtils array is only logged beside it.
   */
  private String encodeFullBitSet() {
    BitSet bitSet = new BitSet(288);
    int size = 288;
    for (int i = 0; i < size; i++) {
      bitSet.set(i);
    }
    byte[] bytesArr = bitSet.toByteArray();
    byte[] bytes = ScheduleUtils.toByteArray(bitSet);
    Log.d("SchedulePresenter", "Bitset array: " + Arrays.toString(bytesArr)
      + ", util arr: " + Arrays.toString(bytes));
    return Base64.encodeToString(bytesArr, Base64.NO_WRAP);
  }

  /**
   * The loop stops at length(), which is the highest set bit plus one, so trailing clear bits are
   * omitted and an empty set gives an empty string. The Base64 written to stdout encodes those '0'
   * and '1' characters, not the packed bits.
   */
  public static void printBits(BitSet bitSet) {
    String data = "";
    for (int i = 0; i < bitSet.length(); i++) {
      data += bitSet.get(i) ? "1" : "0";
    }
    byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
    Log.d("SchedulePresenter", "printBits: " + data);
    String output = Base64.encodeToString(bytes, Base64.NO_WRAP);
    System.out.println(output);
  }

  /**
   * Bit k lives in byte k / 8 at position k % 8, counted from the least significant bit: k = 10
   * gives byte 1 with mask 0x04. The XOR flips that bit whatever its current value. k must be
   * below array.length × 8, or the array access throws.
   */
  public static void setBit(byte[] array, int k, int val) {
    int bByte = k / 8;
    int bBit = k % 8;
    byte b = (byte)(1 << bBit);
    array[bByte] = (byte)(array[bByte] ^ b);
  }

  /**
   * Only builds and displays; nothing is sent to the device here. The bytes are encoded, decoded
   * back into a BitSet and handed to displayTime with the given times as fallbacks, so the view
   * reflects what the bytes actually contain.
   */
  public void buildSchedule(Calendar startTime, Calendar endTime, List<Integer> repeatDays, int dst) throws ParseException {
    byte[] scheduleData = ScheduleUtils.createScheduleData(startTime, endTime, repeatDays);
    String encode = Base64.encodeToString(scheduleData, Base64.NO_WRAP);
    Log.d("SchedulePresenter", "Build schedule, from: " + CalendarUtils.showDateWithStringFormat(startTime, "HH:mm") +
      ", to: " + CalendarUtils.showDateWithStringFormat(endTime, "HH:mm")+ ", dayList:" + TextUtils.join(",", repeatDays) +
            ", encode: " + encode);
    // Swapping '=' for 'A' pads the decoded bytes to a multiple of three with zero bytes: "AQ=="
    // decodes to one byte, "AQAA" to three (01 00 00). The added zero bytes carry no set bits.
    BitSet bitSet = ScheduleUtils.fromByteArray(
      Base64.decode(encode.replace("=", "A"), Base64.DEFAULT));
    displayTime(startTime, endTime, bitSet, encode.replace("=", "A"));
  }

  /**
   * toByteArray drops trailing zero bytes, so the output length follows the highest set bit. With
   * only bit 0 set it yields one byte, encoded as "AQ==" and returned as "AQAA".
   */
  public String checkDataEncode(BitSet bitSet) {
    String encoded = Base64.encodeToString(bitSet.toByteArray(), Base64.NO_WRAP);
    return encoded.replace("=","A");
  }

  /**
   * Returns true at the first set bit among 0 to 2015, the same span as 252 bytes. get past the
   * stored bits returns false, so an empty set gives false.
   */
  public boolean checkSchedule(BitSet bitSet) {
    boolean check = false;
    int size = bitSet.size();
    int length = bitSet.length();
    for (int i = 0; i < 2016; i++) {
      if (bitSet.get(i)) {
        check = true;
        break;
      }
    }
    return check;
  }

  /**
   * Sends a 252-byte all-zero schedule with sched_mod and force both 0. Its 336-character Base64
   * form has no padding because 252 is divisible by 3.
   */
  public void cleanAllday() {
    Log.d("SchedulePresenter", "Clean all days data");
    byte[] arr = new byte[252];
    int ln = arr.length;
    for (int i = 0; i < ln; i++) {
      arr[i] = (byte)(arr[i] & ~1);
    }
    String cleanEncode = Base64.encodeToString(arr, Base64.NO_WRAP);
    setSchedule(cleanEncode.replace("=", "A"), 0, 0);
  }

  /**
   * Times decoded from the bits take priority, and the arguments are used only when ScheduleUtils
   * returns null. setSchedule passes null for both, so both can still end up null, which changes
   * only the log line.
   */
  public void displayTime(Calendar startTimeDef, Calendar endTimeDef, BitSet bitSet, String encode) {
    List<Integer> dayOfWeeks = ScheduleUtils.getDayListFromBitSet(bitSet);
    Calendar startTime = ScheduleUtils.getStartTimeFromBitSet(bitSet);
    if (startTime == null) {
      startTime = startTimeDef;
    }
    Calendar endTime = ScheduleUtils.getEndTimeFromBitSet(bitSet);
    if (endTime == null) {
      endTime = endTimeDef;
    }
    if (startTime != null && endTime != null) {
      Log.d("SchedulePresenter", "Display time from bitset, start: " + CalendarUtils.showDateWithStringFormat(startTime, "HH:mm")
              + ", end: " + CalendarUtils.showDateWithStringFormat(endTime, "HH:mm") + ", daylist: " + TextUtils.join(",", dayOfWeeks));
    } else {
      Log.d("SchedulePresenter", "Display time from bitset, no start-end time, daylist: " +
              TextUtils.join(",", dayOfWeeks));
    }
    // Day indices use the mapping below, 0 for Sunday through 6 for Saturday. Everyday needs all
    // seven, weekdays exactly 1 to 5, and weekends exactly 0 and 6. Indices outside 0 to 6 do not
    // affect these tests.
    boolean isEveryday = dayOfWeeks.contains(0) && dayOfWeeks.contains(1) && dayOfWeeks.contains(2)
      && dayOfWeeks.contains(3) && dayOfWeeks.contains(4) && dayOfWeeks.contains(5) && dayOfWeeks.contains(6);
    boolean isWeekdays = !dayOfWeeks.contains(0) && dayOfWeeks.contains(1) && dayOfWeeks.contains(2)
      && dayOfWeeks.contains(3) && dayOfWeeks.contains(4) && dayOfWeeks.contains(5) && !dayOfWeeks.contains(6);
    boolean isWeekends = dayOfWeeks.contains(0) && !dayOfWeeks.contains(1) && !dayOfWeeks.contains(2)
      && !dayOfWeeks.contains(3) && !dayOfWeeks.contains(4) && !dayOfWeeks.contains(5) && dayOfWeeks.contains(6);
    if (isEveryday) {
      view.showEveryday(startTime, endTime, encode);
      view.checkEncode(encode);
    } else if (isWeekdays) {
      view.showWeekdays(startTime, endTime, encode);
      view.checkEncode(encode);
    } else if (isWeekends) {
      view.showWeekends(startTime, endTime, encode);
      view.checkEncode(encode);
    } else {
      // Any other combination, including an empty day list, lands here. The days are shown as
      // short names in Sunday-first order using the default locale; for example, indices [3, 1]
      // give "Mon,Wed" in English.
      List<String> dayNames = new ArrayList<>();
      SimpleDateFormat sdf = new SimpleDateFormat("EEE");
      Calendar cal;
      if (dayOfWeeks.contains(0)) {
        cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        dayNames.add(sdf.format(cal.getTime()));
      }

      if (dayOfWeeks.contains(1)) {
        cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        dayNames.add(sdf.format(cal.getTime()));
      }

      if (dayOfWeeks.contains(2)) {
        cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        dayNames.add(sdf.format(cal.getTime()));
      }

      if (dayOfWeeks.contains(3)) {
        cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        dayNames.add(sdf.format(cal.getTime()));
      }

      if (dayOfWeeks.contains(4)) {
        cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        dayNames.add(sdf.format(cal.getTime()));
      }

      if (dayOfWeeks.contains(5)) {
        cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        dayNames.add(sdf.format(cal.getTime()));
      }

      if (dayOfWeeks.contains(6)) {
        cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        dayNames.add(sdf.format(cal.getTime()));
      }
      String stringDay = TextUtils.join(",", dayNames);

      view.showCustomDay(startTime, endTime, dayOfWeeks, encode, stringDay);
      view.checkEncode(encode);
    }
  }

  /**
   * setSchedule does nothing until this has been given a non-null session.
   */
  public void setCommandSession(CommandSession commandSession) {
    this.commandSession = commandSession;
  }

  /**
   * Shows loading before sending; each callback path below hides it again, provided a view is
   * attached at that moment.
   */
  public void setSchedule(final String encodedSchedule, int dst, int force) {
    if (commandSession == null) {
      return;
    }
    if (view != null) {
      view.showLoading(true);
    }
    // The string is sent as given, dst goes into sched_mod, sched_ver is fixed at 1 and tz at 0.
    // For example, "AAAA" with dst 1 and force 0 gives
    // "&sched_val=AAAA&sched_mod=1&sched_ver=1&tz=0&force=0"; Locale.US keeps the digits ASCII.
    String params = String.format(Locale.US, "&sched_val=%s&sched_mod=%d&sched_ver=%d&tz=%d&force=%d", encodedSchedule
      , dst, 1, 0, force);
    CommandRequest scheduleCommand = new CommandRequest();
    // The registration id is set only when the session has a device profile; otherwise the request
    // is sent without one.
    if (commandSession.getDeviceProfile() != null) {
      scheduleCommand.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
    }
    scheduleCommand.setCommand("galtaza_scheduler");
    scheduleCommand.setCommandParams(params);
    scheduleCommand.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {

      @Override
      public void onCommandResponse(String cmd, final String response) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            // Matching is by substring. A reply containing "galtaza_scheduler: 0" counts as
            // success and one containing "galtaza_scheduler: -101" as the duplicate case. Anything
            // else, including a null response, is reported as failure. On success the sent string,
            // with its padding swapped, is decoded and displayed so the view shows the schedule
            // that was sent.
            if (response != null && response.contains("galtaza_scheduler: 0")) {
              if (view != null) {
                byte[] bytes = Base64.decode(encodedSchedule.replace("=", "A"),
                  Base64.DEFAULT);
                displayTime(null, null, ScheduleUtils.fromByteArray(bytes),
                  encodedSchedule.replace("=", "A"));
                view.updateStatusSuccess(encodedSchedule.replace("=", "A"));
              }
            } else if (response != null && response.contains("galtaza_scheduler: -101")) {
              if (view != null) {
                view.duplicatedSet();
              }
            } else {
              if (view != null) {
                view.updateStatusFaile(AndroidApplication.getStringResource(R.string.schedule_update_fail));
              }
            }
            if (view != null) {
              view.showLoading(false);
            }
          }
        });
      }

      @Override
      public void onCommandFailed() {
        // A failed command reports the same message as an unrecognised response and clears the
        // loading state on the main looper.
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (view != null) {
              view.updateStatusFaile(AndroidApplication.getStringResource(R.string.schedule_update_fail));
              view.showLoading(false);
            }
          }
        });

      }
    });
    commandSession.sendCommandRequest(scheduleCommand);
  }

  @Subscribe
  public void onEvent(Object event) {

  }
}
