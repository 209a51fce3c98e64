// Stand-in for the device vendor's cloud SDK, which is not served: the timers of one task of a device.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimerTask {
    private String taskName;
    private List<Timer> timerList = new ArrayList<>();
}
