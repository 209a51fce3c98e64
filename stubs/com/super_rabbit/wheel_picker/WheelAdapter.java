// Part of the wheel_picker stand-in (not served): supplies the texts a WheelPicker shows in place
// of its min..max numbers.
package com.super_rabbit.wheel_picker;

public interface WheelAdapter {

    /** Text at position, for getMinIndex() <= position <= getMaxIndex(). */
    String getValue(int position);

    /** Position of value, or -1 when the adapter has no such value. */
    int getPosition(String value);

    int getMinIndex();

    int getMaxIndex();
}
