package com.tuya.smart.android.demo.base.widget.circleprogress;

/**
 * What the text inside a CircleProgressView shows.
 */
public enum TextMode {
    /** The value as a percentage of the maximum. */
    PERCENT,
    /** The time left, maximum minus value, in seconds. */
    TIME_COUNTDOWN
}
