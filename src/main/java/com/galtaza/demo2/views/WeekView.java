/*
 * Draws a strip of seven day cells under a month label and lets the user pick one date from it.
 * The shared calendar field decides which week is shown: refreshDays reads it, moves it to the
 * first cell and steps it one day per cell, so it ends one day past the strip. showFilterDate
 * resets calendar and selectedDate and rebuilds the strip. A tap moves the highlight, updates
 * selectedDate and the month label, and reports the date to the listener. initViews must run
 * before refreshDays, which skips its work while the views are missing.
 */
package com.galtaza.demo2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WeekView extends RelativeLayout {

    Calendar calendar = Calendar.getInstance();
    /**
     * Starts equal to the calendar's time; taps and showFilterDate replace it.
     */
    Date selectedDate = calendar.getTime();
    /**
     * When false, taps on day cells are logged and ignored.
     */
    private boolean clickIsEnabled = true;
    private TextView mTextViewMonth;
    private LinearLayout mContainer;
    private OnDateSelectedListener dateListener;
    private Context context;
    private SettingPreferences preferences;

    public WeekView(Context context) {
        super(context);
        this.context = context;
        this.preferences = new SettingPreferences();
        initViews();
        refreshDays();
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.preferences = new SettingPreferences();
        initViews();
        refreshDays();
    }

    private void refreshDays() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            selectedDate = calendar.getTime();
        }
        // Read before the calendar is moved; any cell showing this day-of-month is highlighted, so
        // 15 highlights the cell that shows 15.
        int day = calendar.get(Calendar.DATE);
        // The label shows the month of the date being displayed, read before the calendar is
        // shifted back to the first cell.
        if (mTextViewMonth != null)
            mTextViewMonth.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
        if (mContainer != null) {
            mContainer.removeAllViews();
            // A date seven or more days from now ends the strip on itself. Otherwise the start is
            // today's day-of-month minus 6, applied in today's month and year. Calendar is
            // lenient, so day 3 becomes -3 and rolls back into the previous month. Day 15 gives
            // cells 9 to 15.
            if (isDateTooOld(calendar)) {
                calendar.set(Calendar.DATE, (calendar.get(Calendar.DATE) - 6));
            } else {
                Calendar today = Calendar.getInstance();
                calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE) - 6);
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Zero width with weight 1 gives each of the seven cells an equal share of the
            // container's width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            for (int i = 0; i < 7; i++) {
                int curDay = calendar.get(Calendar.DATE);
                String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                View itemView = inflater.inflate(R.layout.week_day_item, this, false);
                TextView dayText = itemView.findViewById(R.id.day_of_month);
                TextView weekText = itemView.findViewById(R.id.day_of_week);
                dayText.setText(String.valueOf(curDay));
                weekText.setText(String.valueOf(dayOfWeek.charAt(0)));
                itemView.setLayoutParams(layoutParams);
                if (curDay == day) {
                    itemView.setSelected(true);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!clickIsEnabled) {
                            Log.d("Lucy", "On date selected, but click not enabled");
                            return;
                        }
                        // The old highlight is found by its Date tag, so it is cleared only when
                        // selectedDate equals a cell's tag, as it does after an earlier tap.
                        View selected = mContainer.findViewWithTag(selectedDate);
                        if (selected != null)
                            selected.setSelected(false);
                        view.setSelected(true);
                        try {
                            Date date = (Date) view.getTag();
                            selectedDate = date;
                            if (mTextViewMonth != null) {
                                Calendar selectedDateTime = Calendar.getInstance();
                                selectedDateTime.setTime(selectedDate);
                                mTextViewMonth.setText(selectedDateTime.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
                            }
                            if (dateListener != null){
                                dateListener.onDateSelected(date);
                            }
                        } catch (ClassCastException cast) {
                        }
                    }
                });
                // Each cell carries its own date as its tag, which the click handler reads back
                // and reports.
                itemView.setTag(calendar.getTime());
                itemView.setId(i);
                mContainer.addView(itemView);
                // Adding one to DAY_OF_WEEK moves one calendar day forward and rolls over month
                // and year ends.
                calendar.add(Calendar.DAY_OF_WEEK, 1);
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.week_view_layout, this, true);
        mTextViewMonth = findViewById(R.id.month);
        mContainer = findViewById(R.id.week_day);
    }


    private boolean isDateTooOld(Calendar calendarInput) {
        //far from today by 7 days or more, return true
        long inputTime = calendarInput.getTimeInMillis();
        long now = Calendar.getInstance().getTimeInMillis();
        // Uses the absolute gap, so dates seven or more days ahead count too; toDays truncates, so
        // 6 days 23 hours gives 6 and the method returns false.
        long days = TimeUnit.MILLISECONDS.toDays(Math.abs(now - inputTime));
        return days >= 7;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickIsEnabled = enabled;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    /**
     * Null or empty input shows the current week. Otherwise the string is parsed with the
     * yyyy-MM-dd HH:mm pattern and becomes both the shown date and the selected date.
     */
    public void showFilterDate(String filterDate) {
        if (filterDate == null || filterDate.isEmpty()){
            calendar = Calendar.getInstance();
            selectedDate = calendar.getTime();
        } else {
            calendar = CalendarUtils.getDateWithStringFormat(filterDate, "yyyy-MM-dd HH:mm");
            selectedDate = calendar.getTime();
        }
        refreshDays();
    }
}
