// Stand-in for the device vendor's cloud SDK, which is not served: what a timer belongs to.
package com.tuya.smart.android.device.enums;

public enum TimerDeviceTypeEnum {
    DEVICE, GROUP
}
