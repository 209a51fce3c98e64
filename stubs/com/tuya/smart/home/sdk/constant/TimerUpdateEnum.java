// Stand-in for the device vendor's cloud SDK, which is not served: changes to a timer's state.
package com.tuya.smart.home.sdk.constant;

public enum TimerUpdateEnum {
    OPEN, CLOSE, DELETE
}
