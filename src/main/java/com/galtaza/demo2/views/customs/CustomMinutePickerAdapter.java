package com.galtaza.demo2.views.customs;

import com.super_rabbit.wheel_picker.WheelAdapter;

import java.util.Locale;

/**
 * Minute wheel of the timer dialog: 00 to 55 in steps of five minutes, shown with two digits.
 */
public class CustomMinutePickerAdapter implements WheelAdapter {
    private static final int STEP = 5;
    private static final int COUNT = 60 / STEP;

    @Override
    public String getValue(int position) {
        if (position < getMinIndex() || position > getMaxIndex()) {
            return "";
        }
        return String.format(Locale.US, "%02d", position * STEP);
    }

    @Override
    public int getPosition(String value) {
        try {
            int minute = Integer.parseInt(value.trim());
            if (minute >= 0 && minute < 60 && minute % STEP == 0) {
                return minute / STEP;
            }
        } catch (NumberFormatException | NullPointerException e) {
            // not a minute of this wheel
        }
        return -1;
    }

    @Override
    public int getMinIndex() {
        return 0;
    }

    @Override
    public int getMaxIndex() {
        return COUNT - 1;
    }
}
