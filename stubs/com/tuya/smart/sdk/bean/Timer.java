// Stand-in for the device vendor's cloud SDK, which is not served: one timed action of a device.
package com.tuya.smart.sdk.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Timer implements Serializable {
    private String timerId;
    private String taskName;
    private String devId;
    /** HH:mm */
    private String time;
    /** Seven 0/1 digits, Sunday first. */
    private String loops;
    /** JSON text of the data points the timer sets. */
    private String value;
    private String remark;
    /** 1: on, 0: off. */
    private int status;
    private boolean appPush;

    public boolean isOpen() {
        return status == 1;
    }
}
