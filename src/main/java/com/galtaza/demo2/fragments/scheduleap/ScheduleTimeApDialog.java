/*
 * Fragment that lets the user choose which days of the week a time range repeats on, either
 * through four preset rows (weekdays, weekends, every day, custom) or seven day toggles added at
 * runtime. It reads the range and a Base64 schedule string from its arguments, decodes that string
 * into a BitSet in onViewCreated, and hands it to ScheduleDialogPresenter, which answers through
 * the ScheduleView callbacks. Each preset click or custom toggle asks the presenter to build a new
 * schedule. The show callbacks then store the returned string and sync the label highlight and the
 * checkboxes. Confirm passes the last stored string, with the times as received, to the listener;
 * timeFrom and timeTo are never reassigned after onCreate.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.utils.ScheduleUtils;
import com.galtaza.demo2.views.customs.calendar.Weekdays;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;

public class ScheduleTimeApDialog extends ButterKnifeFragment implements ScheduleView {
  // region interface

  @OnClick(R.id.btn_cancel)
  public void clickCancel() {
    // Without a listener the dialog removes itself; commitAllowingStateLoss lets this run even
    // after the host's state has been saved.
    if (listener != null) {
      listener.onCancelListener();
    } else {
      getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
  }

  @OnClick(R.id.btn_confirm)
  public void clickConfig() {
    // Sends the schedule string last stored by a show callback, or the argument string if none has
    // come back yet.
    listener.onClickListener(timeFrom, timeTo, encodedSchedule);
  }

  @OnClick(R.id.layout_weekdays)
  public void clickWeekdays() {
    try {
      // Leaving custom mode makes the next day tap start a fresh custom selection in
      // checkCustomDay; a ParseException from the presenter is only printed.
      customMode = false;
      choseBackground(mTextWeekday);
      presenter.buildSchedule(timeFrom, timeTo, ScheduleUtils.getWeekDaysList());
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  @OnClick(R.id.layout_weekends)
  public void clickWeekends() {
    try {
      customMode = false;
      choseBackground(mTextWeekend);
      presenter.buildSchedule(timeFrom, timeTo, ScheduleUtils.getWeekendList());
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  @OnClick(R.id.layout_everyday)
  public void clickEveryday() {
    try {
      customMode = false;
      presenter.buildSchedule(timeFrom, timeTo, ScheduleUtils.getEveryDayList());
      choseBackground(mTextEveryday);
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  @OnClick(R.id.layout_dayscutom)
  public void clickDaysCutom() {
    customMode = true;
    customDays.clear();
    choseBackground(mTextCustom);
    // Only clears the selection; no schedule is built until a day is toggled, so encodedSchedule
    // keeps its previous value.
    for (int i = 0; i < dayButtons.length; i++) {
      dayButtons[i].setChecked(false);
    }
  }

  // endregion
  // region view

  @BindView(R.id.layout_weekends)
  ViewGroup mLayoutWeekends;
  @BindView(R.id.layout_everyday)
  ViewGroup mLayoutEveryday;
  @BindView(R.id.layout_weekdays)
  ViewGroup mLayoutWeekdays;
  @BindView(R.id.layout_dayscutom)
  ViewGroup mLayoutDaysCustom;

  @BindView(R.id.repeat_days)
  ViewGroup mRepeatDays;

  @BindView(R.id.txt_everyday)
  TextView mTextEveryday;
  @BindView(R.id.txt_weekend)
  TextView mTextWeekend;
  @BindView(R.id.txt_weekday)
  TextView mTextWeekday;
  @BindView(R.id.txt_custom)
  TextView mTextCustom;

  @BindView(R.id.btn_cancel)
  Button btnCancel;
  @BindView(R.id.btn_confirm)
  Button btnConfig;
  // endregion
  // region field

  /*************************
   * Member Fields
   *************************/

  private BitSet repeatBits;

  /**
   * Day toggles indexed in Sunday-to-Saturday order, so index 0 is Sunday and 6 is Saturday;
   * showWeekdays and showWeekends rely on this.
   */
  private CompoundButton[] dayButtons = new CompoundButton[7];
  Calendar timeFrom, timeTo;
  private ScheduleDialogPresenter presenter;
  /**
   * Set to each inflated toggle in turn, so after initDayButtons it holds the last one;
   * showCustomDay treats non-null as meaning the toggles exist.
   */
  CompoundButton currentDayButton;
  View dayButtonContainer;

  /**
   * Positions 0–6 into dayButtons, not Calendar day values; showCustomDay may replace it with the
   * list it is given.
   */
  List customDays = new ArrayList();
  private ModeApDialogListener listener;
  /**
   * Starts as the argument string and is overwritten by each show callback.
   */
  String encodedSchedule = "";

  /**
   * True while the custom row is selected; decides whether a day tap toggles that day or first
   * resets every day.
   */
  boolean customMode = false;

  // endregion

  /*************************
   * Methods
   *************************/

  // region Instance Management

  public static ScheduleTimeApDialog newInstance(Calendar timeFrom, Calendar timeTo, String encode) {

    // The times go in as Serializable extras under the keys onCreate reads back, so they survive
    // fragment re-creation.
    ScheduleTimeApDialog dialog = new ScheduleTimeApDialog();

    Bundle args = new Bundle();
    args.putSerializable("time_from", timeFrom);
    args.putSerializable("time_to", timeTo);
    args.putString("encode", encode);
    dialog.setArguments(args);

    return dialog;
  }


  /**
   * Runs in onViewCreated before displayTime, whose callbacks check these toggles.
   */
  private void initDayButtons() {
    // Days in Sunday-to-Saturday order
    List<Integer> weekDays = Weekdays.Order.SUN_TO_SAT.getCalendarDays();

    // Add each day of week
    for (int i = 0; i < 7; i++) {

      // Inflate the day button holder
      dayButtonContainer = (LayoutInflater.from(getActivity()).inflate(
          R.layout.day_button_ap,
          mRepeatDays,
          false));

      // The holder is inflated with attachToRoot false and added explicitly below; the toggle
      // itself is its day_button_box child.
      CompoundButton checkBox;
      checkBox = dayButtonContainer.findViewById(R.id.day_button_box);

      currentDayButton = checkBox;
      final int day = weekDays.get(i);
      currentDayButton.setClickable(false);
      currentDayButton.setText(Weekdays.getLongWeekday(day));
      currentDayButton.setContentDescription(Weekdays.getLongWeekday(day));
      currentDayButton.setTextColor(getResources().getColor(R.color.ap_schedule_dialog_day_text_color));
      // The tag keeps the Calendar day value from SUN_TO_SAT, while click handling uses the array
      // index instead.
      currentDayButton.setTag(weekDays.get(i));
      currentDayButton.setChecked(false);
      mRepeatDays.addView(dayButtonContainer);

      dayButtons[i] = currentDayButton;

    }

    // Attach click listeners to the day buttons
    for (int i = 0; i < dayButtons.length; i++) {
      // Copied into a final local so each anonymous listener captures its own index.
      final int dayIndex = i;
      dayButtons[i].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          checkCustomDay(dayIndex);
        }
      });

    }
  }

  public void checkCustomDay(int position) {
    // The first tap outside custom mode only switches modes and clears every day; the tapped day
    // is not recorded, so a second tap is needed to select it.
    if (!customMode) {
      // First click only switches to custom mode and clears all days
      customMode = true;
      choseBackground(mTextCustom);
      customDays.clear();
      for (int i = 0; i < dayButtons.length; i++) {
        dayButtons[i].setChecked(false);
      }
      return;
    }
    // CompoundButton flips its checked state before calling the click listener, so isChecked is
    // already the new state: checked adds the index, unchecked removes it.
    if(dayButtons[position].isChecked()) {
      customDays.add(position);
    } else {
      for(int i = 0 ; i < customDays.size(); i ++) {
        if((int)customDays.get(i) == position) customDays.remove(i);
      }
    }
    Log.d("Nora", "Check custom day, dayList: " + TextUtils.join(",", customDays));
    try {
      // Example: with Monday and Wednesday checked, customDays is [1, 3] and the presenter builds
      // the schedule from those two positions.
      presenter.buildSchedule(timeFrom, timeTo, customDays);
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * Resets all four mode labels to the normal color, then highlights the given one, so exactly one
   * label stands out.
   */
  public void choseBackground(TextView text) {
    mTextEveryday.setTextColor(getResources().getColor(R.color.custom_dialog_message_text_color));
    mTextWeekday.setTextColor(getResources().getColor(R.color.custom_dialog_message_text_color));
    mTextWeekend.setTextColor(getResources().getColor(R.color.custom_dialog_message_text_color));
    mTextCustom.setTextColor(getResources().getColor(R.color.custom_dialog_message_text_color));
    text.setTextColor(getResources().getColor(R.color.ap_schedule_dialog_highlight_color));
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new ScheduleDialogPresenter();
    // The arguments must come from newInstance, since these keys match the ones written there.
    timeFrom = (Calendar) getArguments().getSerializable("time_from");
    timeTo = (Calendar) getArguments().getSerializable("time_to");
    encodedSchedule = getArguments().getString("encode");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_schedule_ap_dialog, container, false);

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.start(this);
    initDayButtons();

    // Decoded with Base64.DEFAULT; ScheduleUtils turns the bytes into day bits for the presenter's
    // first display.
    byte[] rawBits = Base64.decode(encodedSchedule, Base64.DEFAULT);
    repeatBits = ScheduleUtils.fromByteArray(rawBits);

    presenter.displayTime(timeFrom, timeTo, repeatBits, "");
  }


  /**
   * Loading and status callbacks have no effect in this dialog.
   */
  @Override
  public void showLoading(boolean loading) {

  }

  @Override
  public void updateStatusSuccess(String msg) {

  }

  @Override
  public void updateStatusFaile(String msg) {

  }

  @Override
  public void showWeekdays(Calendar timeFrom, Calendar timeTo, String encodedSchedule) {
    // The times passed back are not stored; only the new schedule string is kept for confirm.
    this.encodedSchedule = encodedSchedule;
    choseBackground(mTextWeekday);
    for (int i = 0; i < dayButtons.length; i++) {
      // Indices 0 and 6 are Sunday and Saturday, so Monday to Friday end up checked.
      if(i == 0 || i == 6) {
        dayButtons[i].setChecked(false);
      } else {
        dayButtons[i].setChecked(true);
      }
    }
  }

  @Override
  public void showWeekends(Calendar timeFrom, Calendar timeTo, String encodedSchedule) {
    this.encodedSchedule = encodedSchedule;
    choseBackground(mTextWeekend);
    for (int i = 0; i < dayButtons.length; i++) {
      // The inverse of showWeekdays: only Sunday and Saturday are checked.
      if(i == 0 || i == 6) {
        dayButtons[i].setChecked(true);
      } else {
        dayButtons[i].setChecked(false);
      }
    }
  }

  @Override
  public void showEveryday(Calendar timeFrom, Calendar timeTo, String encodedSchedule) {
    this.encodedSchedule = encodedSchedule;
    choseBackground(mTextEveryday);
    for (int i = 0; i < dayButtons.length; i++) {
      dayButtons[i].setChecked(true);
    }
  }

  @Override
  public void showCustomDay(Calendar timeFrom, Calendar timeTo, List<Integer> listDay, String encodedSchedule, String displayText) {
    this.encodedSchedule = encodedSchedule;
    // The field now refers to the list passed here, so later taps in checkCustomDay add to and
    // remove from that same list.
    this.customDays = listDay;
    // Skips the UI sync when the toggles have not been created yet; the schedule string and list
    // are still stored.
    if (currentDayButton != null) {
      choseBackground(mTextCustom);
      for (int i = 0; i < dayButtons.length; i++) {
        dayButtons[i].setChecked(false);
      }
      for (int i = 0; i < dayButtons.length; i++) {
        // Each index that appears in listDay is checked; values outside 0–6 match no toggle.
        for (int e : listDay) {
          if (e == i) {
            dayButtons[i].setChecked(true);
          }
        }
      }
    }
  }

  /**
   * Encoding checks and duplicate notices are ignored here.
   */
  @Override
  public void checkEncode(String encodedSchedule) {

  }





  @Override
  public void duplicatedSet() {

  }


  /**
   * Cancel falls back to removing the fragment when none is set, while confirm calls the listener
   * directly.
   */
  public void setListener(ModeApDialogListener listener) {
    this.listener = listener;
  }

  /**
   * Host callbacks: confirm delivers the times and schedule string, and cancel leaves closing the
   * dialog to the host.
   */
  public interface ModeApDialogListener {
    void onClickListener(Calendar timeFrom, Calendar timeTo, String encodeSchedule);

    void onCancelListener();
  }
}
