/*
 * Holds a device id string set by the constructor, with a hand-written getter and no setter.
 */
package com.galtaza.demo2.events.show;

public class ShowSmartDeviceSettingEvent {
    String deviceId;

    public ShowSmartDeviceSettingEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
