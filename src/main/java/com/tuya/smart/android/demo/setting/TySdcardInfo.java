/*
 * Holds an SD card's status code and its total, used and remaining capacity. Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package com.tuya.smart.android.demo.setting;

import lombok.Data;

@Data
public class TySdcardInfo {
    public static final int SDCARD_STATUS_NONE = 5;
    public static final int SDCARD_STATUS_NORMAL = 1;
    public static final int SDCARD_STATUS_ERROR = 2;
    public static final int SDCARD_STATUS_INSUFFICIENT_SPACE = 3;
    public static final int SDCARD_STATUS_FORMATTING = 4;

    private int status;
    private long capacityTotal;
    private long capacityUsed;
    private long capacityLeft;
}
