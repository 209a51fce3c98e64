/*
 * Holds a device id with a hand-written getter; equality stays object identity.
 */
package com.galtaza.demo2.events.show;

public class ShowDeviceContactSensorInnerEvent{
    String deviceId;

    public ShowDeviceContactSensorInnerEvent(String deviceId) {
        this.deviceId=deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
