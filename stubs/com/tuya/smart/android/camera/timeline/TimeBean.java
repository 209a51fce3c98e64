// Stand-in for the device vendor's camera SDK, which is not served: one stretch of the timeline.
package com.tuya.smart.android.camera.timeline;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimeBean {
    /** Seconds since the epoch. */
    private int startTime;
    private int endTime;

    public long getStartTimeInMillisecond() {
        return startTime * 1000L;
    }

    public long getEndTimeInMillisecond() {
        return endTime * 1000L;
    }
}
