// Stand-in for the wheel_picker library's OnValueChangeListener (not served).
package com.super_rabbit.wheel_picker;

public interface OnValueChangeListener {
    void onValueChange(WheelPicker picker, String oldVal, String newVal);
}
