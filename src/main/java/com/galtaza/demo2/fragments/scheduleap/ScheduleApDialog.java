/*
 * Shows a dialog fragment where the user picks a start and an end time in quarter-hour steps, then
 * reports the choice through ScheduleDialogListener. The initial times arrive as serialized
 * Calendars in the arguments set by newInstance, and onCreate splits them into hour and minute
 * fields. onViewCreated narrows both TimePickers' minute wheels to four slots before loading those
 * fields into them. Picker changes write back into the fields and refresh both labels, and tapping
 * a label's container shows its picker and hides the other. Confirm turns the current fields into
 * two Calendars for the listener; cancel calls the listener or removes the fragment.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScheduleApDialog extends ButterKnifeFragment implements View.OnClickListener {

  @BindView(R.id.startTimeContainer)
  ViewGroup mStartTimeContainer;
  @BindView(R.id.endTimeContainer)
  ViewGroup mEndTimeContainer;
  @BindView(R.id.startTimePicker)
  TimePicker mStartTimePicker;
  @BindView(R.id.endTimePicker)
  TimePicker mEndTimePicker;
  @BindView(R.id.tvStartTime)
  TextView mStartTimeTextView;
  @BindView(R.id.tvEndTime)
  TextView mEndTimeTextView;
  @BindView(R.id.btn_confirm)
  Button btnConfig;
  @BindView(R.id.btn_cancel)
  Button btnCancel;

  /**
   * Static and rebuilt in each onCreate, so all instances share the last one made; its pattern
   * always gives 12-hour text with an AM/PM marker, whatever is24Hour holds.
   */
  private static SimpleDateFormat timeFormat;
  private ScheduleDialogListener listener;

  // Current start, end & interval time.
  private int startHour;
  private int startMinute;
  /**
   * Holds today's date with the start hour and minute; updateEndTimeText compares against it, so
   * it must be current before the end label is refreshed.
   */
  private Calendar startCalendar;

  private int endHour;
  private int endMinute;
  private Calendar endCalendar;
  private boolean is24Hour;
  /**
   * Set by setupMinutePicker; after both calls in onViewCreated it refers to the end picker's
   * minute wheel.
   */
  NumberPicker minutePicker;
  /**
   * Step between selectable minutes; it must divide 60 so the slot count 60 / minuteInterval lines
   * up with the labels built for it.
   */
  private int minuteInterval = 15;

  private static DecimalFormat twoDigitFormat = new DecimalFormat("00");

  /**
   * Labels shown on the minute wheel, rebuilt on each setupMinutePicker call.
   */
  List displayedMinutes;

  private boolean changed = false;

  //----- Public static methods
  public static ScheduleApDialog newInstance(Calendar start, Calendar end) {
    ScheduleApDialog fragment = new ScheduleApDialog();
    Bundle args = new Bundle();
    args.putSerializable("start_time", start);
    args.putSerializable("end_time", end);
    fragment.setArguments(args);
    return fragment;
  }
  //----- UX related methods
  private void toggleEndTimePicker() {
    // A second tap on the same container hides its picker, while opening one picker hides the
    // other.
    if (mEndTimePicker.getVisibility() == View.VISIBLE) {
      mEndTimePicker.setVisibility(View.GONE);
    } else {
      mStartTimePicker.setVisibility(View.GONE);
      mEndTimePicker.setVisibility(View.VISIBLE);
    }
  }

  private void toggleStartTimePicker() {
    if (mStartTimePicker.getVisibility() == View.VISIBLE) {
      mStartTimePicker.setVisibility(View.GONE);
    } else {
      mStartTimePicker.setVisibility(View.VISIBLE);
      mEndTimePicker.setVisibility(View.GONE);
    }
  }

  /**
   * Looks up the platform's internal id of a TimePicker's minute NumberPicker by reflection; if
   * the class, field or view is missing, the exception is printed and the wheel keeps its usual 0
   * to 59 minutes.
   */
  private void setupMinutePicker(TimePicker timePicker) {
    try {
      Class<?> classForId = Class.forName("com.android.internal.R$id");
      Field field = classForId.getField("minute");
      minutePicker = timePicker.findViewById(field.getInt(null));
      minutePicker.setMinValue(0);
      // With an interval of 15 the range is 0 to 3, and the loop below fills the labels 00, 15, 30
      // and 45, so the picker's minute value becomes a slot index rather than a minute.
      minutePicker.setMaxValue(60 / minuteInterval - 1);
      displayedMinutes = new ArrayList();
      for (int i = 0; i < 60; i += minuteInterval) {
        displayedMinutes.add(String.format(Locale.US, "%02d", i));
      }
      minutePicker.setDisplayedValues((String[]) displayedMinutes.toArray(new String[0]));
      // Lets the wheel roll from 45 back round to 00.
      minutePicker.setWrapSelectorWheel(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setupPickers() {
    if(mStartTimePicker!=null) {
      mStartTimePicker.setCurrentHour(startHour);
      // The picker takes the slot index, so 15, 30 and 45 become 1, 2 and 3; any other minute
      // leaves the picker's minute as it was while the field keeps the original value.
      if(startMinute == 0)
        mStartTimePicker.setCurrentMinute(startMinute);
      else if(startMinute == 15)
        mStartTimePicker.setCurrentMinute(1);
      else if(startMinute == 30)
        mStartTimePicker.setCurrentMinute(2);
      else if(startMinute == 45)
        mStartTimePicker.setCurrentMinute(3);
    }
    if(mEndTimePicker!=null) {
      mEndTimePicker.setCurrentHour(endHour);
      if(endMinute == 0)
        mEndTimePicker.setCurrentMinute(endMinute);
      else if(endMinute == 15)
        mEndTimePicker.setCurrentMinute(1);
      else if(endMinute == 30)
        mEndTimePicker.setCurrentMinute(2);
      else if(endMinute == 45)
        mEndTimePicker.setCurrentMinute(3);
    }

    // Start text goes first because the end text's next-day mark reads startCalendar.
    updateStartTimeText();
    updateEndTimeText();

    mStartTimePicker.setIs24HourView(is24Hour);
    // Blocking descendant focus stops the picker's inner fields from taking focus, so values
    // change only through the wheels.
    mStartTimePicker
        .setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    mStartTimePicker.setOnTimeChangedListener(
        new TimePicker.OnTimeChangedListener() {
          @Override
          public void onTimeChanged(TimePicker picker, int hour, int minuteIndex) {
            startHour = hour;
            // The minute argument is the slot index, not a minute; for example index 2 stores 30
            // in startMinute.
            if(minuteIndex == 0)
              startMinute = minuteIndex;
            else if(minuteIndex == 1)
              startMinute = 15;
            else if(minuteIndex == 2)
              startMinute = 30;
            else if(minuteIndex == 3)
              startMinute = 45;

            updateStartTimeText();
            // The end label is refreshed too, since moving the start can add or drop its (+1)
            // mark.
            updateEndTimeText();
          }
        });

    mEndTimePicker.setIs24HourView(is24Hour);
    mEndTimePicker
        .setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    mEndTimePicker.setOnTimeChangedListener(
        new TimePicker.OnTimeChangedListener() {
          @Override
          public void onTimeChanged(TimePicker picker, int hour, int minuteIndex) {
            endHour = hour;
            if(minuteIndex == 0)
              endMinute = minuteIndex;
            else if(minuteIndex == 1)
              endMinute = 15;
            else if(minuteIndex == 2)
              endMinute = 30;
            else if(minuteIndex == 3)
              endMinute = 45;
            updateEndTimeText();
          }
        });

    // Taps on either label container reach onClick, which toggles the matching picker.
    mStartTimeContainer.setOnClickListener(this);
    mEndTimeContainer.setOnClickListener(this);
  }

  // An end time not after the start time is marked as the next day with "(+1)"
  private void updateEndTimeText() {
    if (mEndTimeTextView != null) {
      // Rebuilt on today's date at each call; for example start 22:00 and end 06:00 gives the
      // label "06:00 AM (+1)".
      endCalendar = Calendar.getInstance();
      endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
      endCalendar.set(Calendar.MINUTE, endMinute);
      endCalendar.set(Calendar.SECOND, 0);
      endCalendar.set(Calendar.MILLISECOND, 0);
      String timeString = timeFormat.format(endCalendar.getTime());
      if (!startCalendar.before(endCalendar)){
        timeString += " (+1)";
      }
      mEndTimeTextView.setText(timeString);
    }
  }

  private void updateStartTimeText() {
    if (mStartTimeTextView != null) {
      // Only the time of day changes here; startCalendar keeps the date it got in onCreate.
      startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
      startCalendar.set(Calendar.MINUTE, startMinute);
      startCalendar.set(Calendar.SECOND, 0);
      startCalendar.set(Calendar.MILLISECOND, 0);
      mStartTimeTextView.setText(timeFormat.format(startCalendar.getTime()));
    }
  }

  @OnClick(R.id.btn_cancel)
  public void clickCancel() {
    // With no listener set (the screen made again), the dialog removes itself.
    if (listener != null) {
      listener.onCancel();
    } else {
      getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
  }

  @OnClick(R.id.btn_confirm)
  public void clickConfig() {
    if (listener != null) {
      // Both Calendars carry today's date with the chosen times; the end is not moved a day
      // forward when it falls before the start, and without a listener the tap does nothing.
      Calendar startCal = Calendar.getInstance();
      startCal.set(Calendar.HOUR_OF_DAY, startHour);
      startCal.set(Calendar.MINUTE, startMinute);
      startCal.set(Calendar.SECOND, 0);
      startCal.set(Calendar.MILLISECOND, 0);

      Calendar endCal = Calendar.getInstance();
      endCal.set(Calendar.HOUR_OF_DAY, endHour);
      endCal.set(Calendar.MINUTE, endMinute);
      endCal.set(Calendar.SECOND, 0);
      endCal.set(Calendar.MILLISECOND, 0);
      listener.onEditTimeComplete(startCal, endCal);
    }
  }

  //----- Overrides
  @Override
  public void onClick(View v) {
    // Ids other than the two containers are ignored.
    switch (v.getId()) {
      case R.id.startTimeContainer:
        toggleStartTimePicker();
        break;
      case R.id.endTimeContainer:
        toggleEndTimePicker();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both arguments must hold Calendars as newInstance stores them; seconds and milliseconds are
    // cleared so comparisons look only at hour and minute.
    Calendar start = (Calendar) getArguments().getSerializable("start_time");
    startHour = start.get(Calendar.HOUR_OF_DAY);
    startMinute = start.get(Calendar.MINUTE);
    startCalendar = Calendar.getInstance();
    startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
    startCalendar.set(Calendar.MINUTE, startMinute);
    startCalendar.set(Calendar.SECOND, 0);
    startCalendar.set(Calendar.MILLISECOND, 0);

    Calendar end = (Calendar) getArguments().getSerializable("end_time");
    endHour = end.get(Calendar.HOUR_OF_DAY);
    endMinute = end.get(Calendar.MINUTE);
    endCalendar = Calendar.getInstance();
    endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
    endCalendar.set(Calendar.MINUTE, endMinute);
    endCalendar.set(Calendar.SECOND, 0);
    endCalendar.set(Calendar.MILLISECOND, 0);
    timeFormat = new SimpleDateFormat("hh:mm a");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_time_ap_dialog, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Released so the destroyed dialog keeps no reference to its caller.
    listener = null;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Minute wheels are narrowed before setupPickers writes slot indexes into them.
    setupMinutePicker(mStartTimePicker);
    setupMinutePicker(mEndTimePicker);

    setupPickers();
  }

  /**
   * The listener is not kept in the arguments, so a fragment restored by the system starts without
   * one.
   */
  public void setListener(ScheduleDialogListener listener) {
    this.listener = listener;
  }

  /**
   * onEditTimeComplete receives start and end with seconds and milliseconds zeroed.
   */
  public interface ScheduleDialogListener {
    void onEditTimeComplete(Calendar start, Calendar end);
    void onCancel();
  }

}
