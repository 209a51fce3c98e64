/*
 * Wraps a Tuya device bean with open and battery values that callers set; the string constants
 * name data point ids, kept as strings.
 */
package com.galtaza.demo2.models;

import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaContactSensorDevice {
    public static final String OPEN_STATE_DPID = "1";
    public static final String BATTERY_PERCENT_DPID = "2";
    public static final String TEMPER_ALARM_DPID = "4";
    public static final String SSID_DPID = "101";

    DeviceBean device;
    /**
     * Defaults to false; nothing here reads it from the bean.
     */
    boolean open;
    int battery;

    public TuyaContactSensorDevice(DeviceBean device) {
        this.device = device;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

}
