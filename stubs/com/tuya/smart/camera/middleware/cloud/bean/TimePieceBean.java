// Stand-in for the device vendor's camera SDK, which is not served: one recorded stretch of video on the camera.
package com.tuya.smart.camera.middleware.cloud.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimePieceBean {
    /** Seconds since the epoch. */
    private int startTime;
    private int endTime;
    private int playTime;
}
