/*
 * Shows an alert dialog for creating or editing weekly time slots: two 24-hour pickers set a start
 * and an end time, a row of weekday toggles picks days, and the buttons turn the choice into
 * WeekViewEvent lists for a ScheduleDialogListener. The constructor decides the mode: the event
 * constructor (and newInstance) gives edit mode, and the day/hour/minute constructor builds a
 * default event in create mode. onCreateDialog inflates the layout, builds the day buttons,
 * registers picker listeners and then seeds the pickers and the four shared time fields from the
 * event. Each picker change rewrites those fields, the time labels, the "(+1)" next-day marker and
 * the OK button's enabled state. When the end is earlier than the start, the create and edit
 * handlers split the slot at midnight into two events on consecutive days.
 */
package com.galtaza.demo2.dialogs.schedule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;
import com.galtaza.demo2.views.customs.calendar.Weekdays;
import com.galtaza.demo2.views.customs.switchButton.SwitchButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lint's fragment-constructor check is suppressed because the class has constructors with
 * arguments; when the system recreates the fragment it uses the no-argument one, so event and
 * editMode keep their defaults.
 */
@SuppressLint("ValidFragment")
public class ScheduleMotionDialogFragment extends DialogFragment implements View.OnClickListener {
    // Formatter for showing only two digits on the hours and minutes
    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * Kept so updatePositiveButtonState and the show listener can reach the buttons; it stays null
     * until the end of onCreateDialog.
     */
    private AlertDialog alertDialog;
    private LinearLayout repeatDaysLayout;
    private View dialogView;
    private TextView startTimeText;
    private ViewGroup startTimeContainer;
    private TextView nextDayText;
    private TextView endTimeText;
    private ViewGroup endTimeContainer;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;

    /**
     * The four time fields hold the current choice in 24-hour form; the picker listeners and the
     * setup modes write them, and the handlers and labels read them.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    /**
     * Filled in Monday-to-Sunday order by createDayButtons; each button's tag holds its Calendar
     * day number, not its index here.
     */
    private final CompoundButton[] dayButtons = new CompoundButton[7];

    private ScheduleDialogListener listener;
    /**
     * The event being edited, or the generated default in create mode; it is null after
     * recreation, and the setup modes then skip seeding.
     */
    private WeekViewEvent event;
    /**
     * Chooses the title and OK handler, adds the neutral remove button and locks the day toggles.
     */
    private boolean editMode;
    private ScheduleMotionDialogPresenter presenter;

    private SwitchButton modeSwitch;

    public ScheduleMotionDialogFragment(WeekViewEvent event) {
        this.event = event;
        this.editMode = true;
    }

    /**
     * Used by the system when it recreates the fragment; no event is restored.
     */
    public ScheduleMotionDialogFragment() {
    }

    /**
     * OK is disabled only when start and end are the same minute, for example 08:30 to 08:30; any
     * other pair, including one that wraps past midnight, enables it. Before onCreateDialog
     * assigns alertDialog, and before the dialog is shown, getButton cannot be used, so the catch
     * simply leaves the state untouched in those calls.
     */
    private void updatePositiveButtonState() {
        try {
            if ((startHour == endHour) && (startMinute == endMinute)) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        } catch (Exception e) {
            // No actions
        }
    }

    /**
     * Copies the generated default event into the pickers and the time fields; nothing is seeded
     * when event is null.
     */
    private void setupCreateMode() {
        if (event != null) {
            Log.d("ScheduleMotion", "Start create schedule mode.");

            if (startTimePicker != null) {
                startTimePicker.setCurrentHour(event.getStartHour());
                startTimePicker.setCurrentMinute(event.getStartMinute());
            }

            if (endTimePicker != null) {
                endTimePicker.setCurrentHour(event.getEndHour());
                endTimePicker.setCurrentMinute(event.getEndMinute());
            }
            // The fields are set from the event rather than from the pickers, so they hold the
            // event's values whether or not the picker listeners fired.
            startHour = event.getStartHour();
            startMinute = event.getStartMinute();
            endHour = event.getEndHour();
            endMinute = event.getEndMinute();

            // Update the UI text for view time
            updateStartTimeText();
            updateEndTimeText();
        }
    }

    /**
     * Same seeding as create mode, taken from the event being edited.
     */
    private void setupEditMode() {
        if (event != null) {
            Log.d("ScheduleMotion", "Start edit schedule mode.");

            if (startTimePicker != null) {
                startTimePicker.setCurrentHour(event.getStartHour());
                startTimePicker.setCurrentMinute(event.getStartMinute());
            }

            if (endTimePicker != null) {
                endTimePicker.setCurrentHour(event.getEndHour());
                endTimePicker.setCurrentMinute(event.getEndMinute());
            }
            startHour = event.getStartHour();
            startMinute = event.getStartMinute();
            endHour = event.getEndHour();
            endMinute = event.getEndMinute();

            // Update the UI text for view time
            updateStartTimeText();
            updateEndTimeText();
        }
    }

    /**
     * Updates the passed event in place and reports it. For a slot that wraps, the event is cut at
     * 23:59 and a new 00:00 event is added on the next day: Friday (6) 22:00 to 02:00 yields
     * Friday 22:00–23:59 plus Saturday (7) 00:00–02:00.
     */
    private void handleEditEvent() {
        if (this.event != null && this.listener != null) {
            List<WeekViewEvent> result = new ArrayList<>();
            int dayOfWeek = this.event.getDayOfWeek();
            if (isEndOnNextDay(startHour, startMinute, endHour, endMinute)) {
                event.setStartHour(startHour);
                event.setStartMinute(startMinute);
                event.setEndHour(23);
                event.setEndMinute(59);
                result.add(event);

                // ========= add next day event ========
                dayOfWeek = dayOfWeek % 7 + 1;
                WeekViewEvent nextDayEvent = new WeekViewEvent(ScheduleMotionModel.genNewId(), "", dayOfWeek, 0, 0, endHour, endMinute);
                result.add(nextDayEvent);
            } else {// end on the same day
                event.setId(this.event.getId());
                event.setStartHour(startHour);
                event.setStartMinute(startMinute);
                event.setEndHour(endHour);
                event.setEndMinute(endMinute);
                result.add(event);
            }

            // Call back
            listener.onEditEventComplete(result);
            return;
        }

        Log.e("ScheduleMotion", "Error: event or listener is NULL.");
    }

    /**
     * Builds one event per checked day, or two for a slot that wraps midnight, each with a fresh
     * id. With no day checked the listener gets an empty list. The listener is used without a null
     * check, so callers must have checked it, as the OK handler does.
     */
    private void handleAddNewEvent() {
        ArrayList<WeekViewEvent> events = new ArrayList<>();

        for (int i = 0; i < this.dayButtons.length; i++) {
            try {
                CompoundButton dayButton = dayButtons[i];

                // Create event for selected day
                if (dayButton.isChecked()) {
                    Integer dayTagValue = (Integer) dayButton.getTag();

                    Log.d("ScheduleMotion", "handleAddNewEvent, " + String.format("day tag: %d, start hour: %d, start min: %d, end hour: %d, end min: %d", dayTagValue, startHour, startMinute, endHour, endMinute));

                    // The tag was stored as an autoboxed Integer in createDayButtons, so this cast
                    // unboxes it to the Calendar day.
                    int dayOfWeek = (int) dayButton.getTag();
                    if (isEndOnNextDay(startHour, startMinute, endHour, endMinute)) {
                        //========= add 23:59 event in current day ====
                        WeekViewEvent ev = new WeekViewEvent(ScheduleMotionModel.genNewId(), "", dayOfWeek, startHour, startMinute, 23, 59);
                        events.add(ev);

                        // ========= add next day event ========
                        dayOfWeek = dayOfWeek % 7 + 1;
                        ev = new WeekViewEvent(ScheduleMotionModel.genNewId(), "", dayOfWeek, 0, 0, endHour, endMinute);
                        events.add(ev);
                    } else {// end on the same day
                        WeekViewEvent ev = new WeekViewEvent(ScheduleMotionModel.genNewId(), "", dayOfWeek, startHour, startMinute, endHour, endMinute);
                        events.add(ev);
                    }
                }

            } catch (Exception e) {
                // No stack trace, no action here.
            }
        }

        // Call back
        listener.onAddNewScheduleMotion(events);
    }

    /**
     * Backs the remove button: one event per checked day, labelled with the disarmed string and
     * using the current times as they are, with no midnight split.
     */
    private void handleAddDisarmedEvent() {
        ArrayList<WeekViewEvent> events = new ArrayList<>();

        for (int i = 0; i < this.dayButtons.length; i++) {
            try {
                CompoundButton dayButton = dayButtons[i];

                // Create event for selected day
                if (dayButton.isChecked()) {
                    WeekViewEvent ev = new WeekViewEvent(ScheduleMotionModel.genNewId(), AndroidApplication.getStringResource(R.string.schedule_motion_disarmed), (int) dayButton.getTag(), startHour, startMinute, endHour, endMinute);
                    events.add(ev);
                }

            } catch (Exception e) {
                // No stack trace, no action here.
            }
        }

        // Call back
        listener.onAddDisarmedScheduleMotion(events);
    }

    /**
     * True only when the end is strictly earlier than the start: 22:30 to 01:15 and 09:45 to 09:30
     * are true, while 09:30 to 09:30 is false.
     */
    private boolean isEndOnNextDay(int startHour, int startMinute, int endHour, int endMinute) {
        return (endHour < startHour || (endHour == startHour && startMinute > endMinute));
    }

    /**
     * Opening one picker hides the other, and tapping the row of an open picker closes it, so at
     * most one picker is visible.
     */
    private void toggleEndTimePicker() {
        if (endTimePicker.getVisibility() == View.VISIBLE) {
            endTimePicker.setVisibility(View.GONE);
        } else {
            startTimePicker.setVisibility(View.GONE);
            endTimePicker.setVisibility(View.VISIBLE);
        }
    }

    private void toggleStartTimePicker() {
        if (startTimePicker.getVisibility() == View.VISIBLE) {
            startTimePicker.setVisibility(View.GONE);
        } else {
            startTimePicker.setVisibility(View.VISIBLE);
            endTimePicker.setVisibility(View.GONE);
        }
    }

    /**
     * Moves up to the next multiple of 15: 7 gives 15, 50 gives 60, and a minute already on a
     * quarter moves one step, so 30 gives 45 and 0 gives 15.
     */
    private int roundUpToQuarterHour(int minute) {
        return ((15 - (minute % 15)) + minute);
    }

    /**
     * Builds one toggle per weekday, pre-checks the event's day and locks all toggles in edit
     * mode, so an edited event keeps its day.
     */
    private void createDayButtons(LayoutInflater inflater) {

        // Create a toggle button for each day of the week, starting with Monday

        List<Integer> calendarDays = Weekdays.Order.MON_TO_SUN.getCalendarDays();

        // The second loop below walks all seven slots of dayButtons, so MON_TO_SUN must supply
        // exactly seven days.
        for (int i = 0; i < calendarDays.size(); i++) {
            // Get Sunday-based day of the week
            int day = calendarDays.get(i);

            // Inflate the button template
            View dayButtonView = inflater.inflate(R.layout.day_button, repeatDaysLayout, false);
            CompoundButton dayButton = dayButtonView.findViewById(R.id.day_button_box);

            // Set value and display text
            dayButton.setText(Weekdays.getLongWeekday(day));
            dayButton.setContentDescription(Weekdays.getLongWeekday(day));
            dayButton.setTag(day);

            // Import the existing value
            if (event != null && day == event.getDayOfWeek()) {
                dayButton.setChecked(true);
            }

            // Add to layout
            repeatDaysLayout.addView(dayButtonView);

            // Add to dayButtons so we can iterate later
            dayButtons[i] = dayButton;

            // Disable button for edit mode
            if (editMode) {
                dayButton.setEnabled(false);
            }
        }

        // Add listeners to all buttons so the positive button state is refreshed on each click
        for (int i = 0; i < dayButtons.length; i++) {

            // Each toggle click refreshes the OK button state.
            dayButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int i = 0; i < dayButtons.length; i++) {
                        if (dayButtons[i].isChecked()) break;
                    }

                    updatePositiveButtonState();
                }
            });
        }
    }

    /**
     * The listeners must be registered before the pickers are seeded; a picker seeded with the time it
     * already shows calls no listener, so the modes also fill the start and end fields from the event.
     */
    private void setupTimePickers() {
        // Set time picker in 24-hour mode
        startTimePicker.setIs24HourView(true);
        // Disable soft keyboard when using time picker
        startTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        // Writes the start fields first, so the label and the OK state computed next see the new
        // time.
        startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                startHour = hourOfDay;
                startMinute = minute;
                updateStartTimeText();
                updatePositiveButtonState();
            }
        });

        // Set time picker in 24-hour mode
        endTimePicker.setIs24HourView(true);
        // Disable soft keyboard when using time picker
        endTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                endHour = hourOfDay;
                endMinute = minute;
                updateEndTimeText();
                updatePositiveButtonState();
            }
        });

        // Both time rows route taps to this fragment's onClick, which toggles the matching picker.
        startTimeContainer.setOnClickListener(this);
        endTimeContainer.setOnClickListener(this);
    }

    /**
     * Opens a non-cancelable help dialog with a single OK label and no result listener.
     */
    private void showNextDayEventHelp() {
        String title = AndroidApplication.getStringResource(R.string.help);
        String body = AndroidApplication.getStringResource(R.string.detection_schedule_next_day_event_help);
        String buttonLabel = AndroidApplication.getStringResource(R.string.ok_label);
        String tag = "next_day_event_help_dialog";

        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title, body, buttonLabel, "", null);
        dialog.setCancelable(false);

        // show throws IllegalStateException once the activity has saved its state; the tap is then
        // ignored.
        try {
            dialog.show(getFragmentManager(), tag);
        } catch (Exception e) {
            // do nothing to prevent crash
        }
    }

    /**
     * Pads to two digits, so 7 and 5 show as "07:05"; the next-day marker is refreshed too, since
     * a new end can cross or leave midnight.
     */
    private void updateEndTimeText() {
        if (endTimeText != null) {
            String hour = twoDigitFormat.format(endHour);
            String minute = twoDigitFormat.format(endMinute);

            endTimeText.setText(hour + ":" + minute);
        }

        updateNextDayIndicator();
    }

    private void updateStartTimeText() {
        if (startTimeText != null) {
            String hour = twoDigitFormat.format(startHour);
            String minute = twoDigitFormat.format(startMinute);

            startTimeText.setText(hour + ":" + minute);
        }

        updateNextDayIndicator();
    }

    /**
     * Shown only while the slot wraps midnight; the marker is rebuilt on every call as a tappable
     * span that opens the help dialog.
     */
    private void updateNextDayIndicator() {
        if (nextDayText != null) {
            String hour = twoDigitFormat.format(endHour);
            String minute = twoDigitFormat.format(endMinute);

            if (isEndOnNextDay(this.startHour, this.startMinute, this.endHour, this.endMinute)) {
                nextDayText.setVisibility(View.VISIBLE);
            } else {
                nextDayText.setVisibility(View.GONE);
            }

            nextDayText.setText("(+1)");

            String txt = nextDayText.getText().toString();
            SpannableString ss = new SpannableString(txt);

            // The text was just set to exactly "(+1)", so start is 0 and end is 4.
            int start = txt.indexOf("(+1)");
            final int end = start + "(+1)".length();

            if (start >= 0 && end >= 0) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        showNextDayEventHelp();
                    }
                };

                ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nextDayText.setClickable(true);
            } else {
                nextDayText.setClickable(false);
            }

            nextDayText.setText(ss);
            nextDayText.setLinkTextColor(AndroidApplication.getIntColor(getActivity(), R.color.schedule_next_day_underline_text_color));
            // LinkMovementMethod is what passes taps on the text to the ClickableSpan.
            nextDayText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Delegates to the event constructor, so the fragment is in edit mode even for a null event,
     * in which case nothing is seeded.
     */
    public static ScheduleMotionDialogFragment newInstance(@Nullable WeekViewEvent event) {

        return new ScheduleMotionDialogFragment(event);
    }

    /**
     * Only the two time rows register this listener; other ids fall through.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startTimeContainer:
                toggleStartTimePicker();
                break;
            case R.id.endTimeContainer:
                toggleEndTimePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives from onCreate to onDestroy, where it is cleared.
        presenter = new ScheduleMotionDialogPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent because AlertDialog supplies the container through setView.
        dialogView = inflater.inflate(R.layout.dialog_schedule_motion, null);
        repeatDaysLayout = dialogView.findViewById(R.id.repeat_days);
        startTimePicker = dialogView.findViewById(R.id.startTimePicker);
        endTimePicker = dialogView.findViewById(R.id.endTimePicker);

        startTimeContainer = dialogView.findViewById(R.id.startTimeContainer);
        endTimeContainer = dialogView.findViewById(R.id.endTimeContainer);
        startTimeText = dialogView.findViewById(R.id.tvStartTime);
        endTimeText = dialogView.findViewById(R.id.tvEndTime);
        nextDayText = dialogView.findViewById(R.id.txt_time_plus_one);

        modeSwitch = dialogView.findViewById(R.id.modeSwitch);

        // The day buttons need the event for their checked state, and the picker listeners are
        // registered before the setup modes seed the pickers.
        createDayButtons(inflater);
        setupTimePickers();

        // Setup UI
        if (editMode) {
            setupEditMode();
        } else {
            setupCreateMode();
        }

        // OK does nothing when no listener is set; otherwise edit mode reports the edited event
        // and create mode the new events.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(AndroidApplication.getStringResource(editMode ? R.string.schedule_motion_edit_title_dialog : R.string.schedule_motion_title_dialog)).setView(dialogView).setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Call back method in listener
                if (listener != null) {
                    if (editMode) {
                        handleEditEvent();
                    } else {
                        handleAddNewEvent();
                    }
                }
            }
        }).setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ScheduleDialogListener finalListener = listener;
            }
        });

        // Only edit mode gets the remove button, which reports disarmed events.
        if (editMode) {
            builder = builder.setNeutralButton(R.string.remove_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleAddDisarmedEvent();
                }
            });
        }

        alertDialog = builder.create();
        // Button views can be styled only once the dialog is shown, so the neutral button is
        // recoloured in the show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.red_85));
            }
        });

        return alertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener and presenter keeps a destroyed fragment from holding or calling
        // them.
        listener = null;
        presenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this class as the current screen on every resume.
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    public void setListener(ScheduleDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Create mode: the start is rounded up to the next quarter hour and the end is one hour later.
     * Day 3 at 14:52 rounds to 60, so the start becomes 15:00 and the end 16:00. At 23:52 the hour
     * cannot advance, so the start is 23:45 and the end 23:59.
     */
    public ScheduleMotionDialogFragment(int dayOfWeek, int startHour, int startMinute) {
        // Round the start minute up to the next quarter hour
        int newStartMinute = roundUpToQuarterHour(startMinute);

        if (newStartMinute == 60) {
            if (startHour < 23) {
                startHour++;
                newStartMinute = 0;
            } else {
                newStartMinute = 45;
            }
        }

        // The Calendars start from the current moment, with only the weekday, time and sub-minute
        // fields overwritten.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, newStartMinute);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);

        // This tests the possibly incremented hour: 22:50 becomes 23:00, so the end is 23:59
        // instead of 00:00.
        if (startHour < 23) {
            endTime.set(Calendar.HOUR_OF_DAY, startHour + 1);
            endTime.set(Calendar.MINUTE, newStartMinute);
        } else {
            endTime.set(Calendar.HOUR_OF_DAY, startHour);
            endTime.set(Calendar.MINUTE, 59);
        }

        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);

        // Init event object
        this.event = new WeekViewEvent(ScheduleMotionModel.genNewId(), null, startTime, endTime);
        this.editMode = false;
    }

    /**
     * Receives the events produced by the dialog's buttons; onEditEventComplete gets one event, or
     * two when the edited slot wraps midnight.
     */
    public interface ScheduleDialogListener {
        void onEditEventComplete(List<WeekViewEvent> events);

        void onAddNewScheduleMotion(List<WeekViewEvent> events);

        void onAddDisarmedScheduleMotion(List<WeekViewEvent> events);
    }
}
