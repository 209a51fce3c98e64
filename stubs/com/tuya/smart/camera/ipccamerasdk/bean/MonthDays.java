// Stand-in for the device vendor's camera SDK, which is not served: the days of a month that have recordings.
package com.tuya.smart.camera.ipccamerasdk.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MonthDays {
    /** Day numbers, "01" to "31". */
    private List<String> dataDays = new ArrayList<>();
}
