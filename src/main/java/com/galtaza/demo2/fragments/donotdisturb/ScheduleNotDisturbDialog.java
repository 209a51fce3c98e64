/*
 * Shows a dialog where the user picks a start and an end time of day, and passes the chosen pair
 * to a listener when OK is pressed. The constructor reduces the two Dates to hour and minute
 * fields and picks a 24-hour or 12-hour text pattern. onCreateDialog restores those fields from
 * saved state when there is any, inflates the layout, and calls setupTimePickers. That method
 * loads the fields into the two pickers and attaches listeners that write each change back and
 * refresh the labels. Tapping a row toggles its picker and hides the other one, and
 * onSaveInstanceState writes the fields under the keys that onCreateDialog reads back.
 */
package com.galtaza.demo2.fragments.donotdisturb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The class also takes constructor arguments besides the no-argument constructor, so this lint
 * check is turned off.
 */
@SuppressLint("ValidFragment")
public class ScheduleNotDisturbDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The pattern "00" pads to two digits, so 5 formats as "05".
     */
    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Shared by every instance. Each constructor call or state restore replaces it, so the most
     * recently built dialog decides the pattern for all of them.
     */
    private static SimpleDateFormat timeFormat;
    /**
     * The inflated layout, searched in onCreateDialog for the pickers, rows and labels.
     */
    private View dialogView;
    /**
     * Start and end are kept as plain hour (0–23) and minute fields. They are written by the
     * constructor, by state restore and by the pickers' listeners, and read when OK builds the
     * Dates.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Drives both the picker mode and the choice between the "HH:mm" and "hh:mm a" label patterns.
     */
    private boolean is24HourView;
    private AlertDialog alertDialog;
    /**
     * Receives the times on OK and is cleared in onDestroy, so a destroyed dialog no longer holds
     * the caller.
     */
    private ScheduleDialogListener listener;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    /**
     * Tappable rows whose clicks reach onClick, which toggles the matching picker.
     */
    private ViewGroup startTimeContainer;
    private ViewGroup endTimeContainer;
    private TextView startTimeText;
    private TextView endTimeText;

    public ScheduleNotDisturbDialog() {
    }

    /**
     * Only the hour and minute of each Date are kept and the day is dropped; for example, 22:30 on
     * any date becomes startHour 22 and startMinute 30.
     */
    public ScheduleNotDisturbDialog(Date startDate, Date endDate, boolean is24HourView) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(Calendar.MINUTE);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        endMinute = endCalendar.get(Calendar.MINUTE);
        this.is24HourView = is24HourView;

        // With the 24-hour view, 21:05 shows as "21:05"; otherwise it shows as "09:05" followed by
        // the default locale's AM/PM marker.
        if (is24HourView) {
            timeFormat = new SimpleDateFormat("HH:mm");
        } else {
            timeFormat = new SimpleDateFormat("hh:mm a");
        }
    }

    /**
     * A second tap on the end row collapses its picker. Otherwise the end picker opens and the
     * start picker closes, so at most one is visible at a time.
     */
    private void showEndTimePicker() {
        if (endTimePicker.getVisibility() == View.VISIBLE) {
            endTimePicker.setVisibility(View.GONE);
        } else {
            startTimePicker.setVisibility(View.GONE);
            endTimePicker.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Mirror of showEndTimePicker for the start row.
     */
    private void showStartTimePicker() {
        if (startTimePicker.getVisibility() == View.VISIBLE) {
            startTimePicker.setVisibility(View.GONE);
        } else {
            startTimePicker.setVisibility(View.VISIBLE);
            endTimePicker.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the views found in onCreateDialog. The stored values are pushed into the pickers
     * before the change listeners are attached.
     */
    private void setupTimePickers() {
        if (startTimePicker != null) {
            startTimePicker.setCurrentHour(startHour);
            startTimePicker.setCurrentMinute(startMinute);
        }

        if (endTimePicker != null) {
            endTimePicker.setCurrentHour(endHour);
            endTimePicker.setCurrentMinute(endMinute);
        }
        // The labels are filled once here from the fields, and after that the listeners keep them
        // in step.
        updateStartTimeText();
        updateEndTimeText();
        startTimePicker.setIs24HourView(is24HourView);
        // Stops the picker's child views from taking focus.
        startTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        // Each change is written back to the fields, so OK and onSaveInstanceState always see the
        // picker's current value.
        startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                startHour = hourOfDay;
                startMinute = minute;
                updateStartTimeText();
            }
        });

        endTimePicker.setIs24HourView(is24HourView);
        endTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                endHour = hourOfDay;
                endMinute = minute;
                updateEndTimeText();
            }
        });

        startTimeContainer.setOnClickListener(this);
        endTimeContainer.setOnClickListener(this);
    }

    /**
     * Builds a Calendar on today's date with the stored hour and minute so the shared timeFormat
     * can render it; seconds are not in either pattern. Does nothing when the label view is
     * absent.
     */
    private void updateEndTimeText() {
        if (endTimeText != null) {
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
            endCalendar.set(Calendar.MINUTE, endMinute);
            endTimeText.setText(timeFormat.format(endCalendar.getTime()));
        }
    }

    private void updateStartTimeText() {
        if (startTimeText != null) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
            startCalendar.set(Calendar.MINUTE, startMinute);
            startTimeText.setText(timeFormat.format(startCalendar.getTime()));
        }
    }

    /**
     * Clicks from any view other than the two rows fall through with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startTimeContainer:
                showStartTimePicker();
                break;
            case R.id.endTimeContainer:
                showEndTimePicker();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null bundle means the dialog is being recreated through the no-argument
        // constructor, so the fields and the shared format are rebuilt from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            startHour = savedInstanceState.getInt("startHour");
            startMinute = savedInstanceState.getInt("startMinute");
            endHour = savedInstanceState.getInt("endHour");
            endMinute = savedInstanceState.getInt("endMinute");
            is24HourView = savedInstanceState.getBoolean("is24HourView");
            timeFormat = new SimpleDateFormat(is24HourView ? "HH:mm" : "hh:mm a");
        }
        // Inflated without a parent because AlertDialog places it through setView.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_schedule_not_disturb, null);
        startTimePicker = dialogView.findViewById(R.id.startTimePicker);
        endTimePicker = dialogView.findViewById(R.id.endTimePicker);
        startTimeContainer = dialogView.findViewById(R.id.startTimeContainer);
        endTimeContainer = dialogView.findViewById(R.id.endTimeContainer);
        startTimeText = dialogView.findViewById(R.id.tvStartTime);
        endTimeText = dialogView.findViewById(R.id.tvEndTime);

        // Must follow the lookups above, because it uses every view found there.
        setupTimePickers();

        alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(AndroidApplication.getStringResource(R.string.scheduled_label))
                .setView(dialogView)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Nothing is reported without a listener. Both Dates fall on today's date,
                        // so a start of 22:00 with an end of 06:00 arrives with the end before the
                        // start on the same day.
                        if (listener != null) {
                            Calendar startCalendar = Calendar.getInstance();
                            startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                            startCalendar.set(Calendar.MINUTE, startMinute);
                            Date startTime = startCalendar.getTime();

                            Calendar endCalendar = Calendar.getInstance();
                            endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                            endCalendar.set(Calendar.MINUTE, endMinute);
                            Date endTime = endCalendar.getTime();

                            listener.onEditTimeComplete(startTime, endTime);
                        }
                    }
                })
                .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
                    // The button dismisses the dialog and sends nothing to the listener.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .create();
        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateDialog.
        outState.putInt("startHour", startHour);
        outState.putInt("startMinute", startMinute);
        outState.putInt("endHour", endHour);
        outState.putInt("endMinute", endMinute);
        outState.putBoolean("is24HourView", is24HourView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    /**
     * The listener is not saved in state, so after recreation OK reports nothing until it is set
     * again.
     */
    public void setListener(ScheduleDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Receives start and end as Dates on today's date that carry the chosen hour and minute.
     */
    public static interface ScheduleDialogListener {
        void onEditTimeComplete(Date startTime, Date endTime);
    }


}
