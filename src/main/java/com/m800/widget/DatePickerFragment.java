/*
 * Shows the framework DatePickerDialog inside a DialogFragment and passes the chosen date on to an
 * optional listener. setDate may be called before or after the dialog exists. Before, the stored
 * date seeds onCreateDialog. After, it is pushed straight into the live dialog. With no date set,
 * the dialog opens on today.
 */
package com.m800.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Extension to {@link DialogFragment} to pop up a date picker.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog dialog;
    private DatePickerDialog.OnDateSetListener callback;
    /**
     * Holds {year, month, day}, with month zero-based as DatePickerDialog and Calendar.MONTH
     * expect, so 0 is January. It stays null until setDate is called.
     */
    private int date[] = null;

    private void applyDateToDialog() {
        if (dialog != null && date != null) {
            dialog.updateDate(date[0], date[1], date[2]);
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        int year, month, day;
        if (date != null) {
            year = date[0];
            month = date[1];
            day = date[2];
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The dialog is kept so a later setDate can update it in place.
        return (dialog = new DatePickerDialog(getActivity(), this, year, month, day));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // With no callback set, the picked date is dropped.
        if (callback != null) {
            callback.onDateSet(view, year, month, dayOfMonth);
        }
    }

    public void setCallback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
    }

    public void setDate(int year, int month, int day) {
        date = new int[]{year, month, day};
        applyDateToDialog();
    }
}
