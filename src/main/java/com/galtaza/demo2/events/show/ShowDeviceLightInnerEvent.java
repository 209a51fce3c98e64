/*
 * Carries one device ID, which is readable only through the getter; equality stays by object
 * identity.
 */
package com.galtaza.demo2.events.show;

public class ShowDeviceLightInnerEvent {
    String deviceId;

    public ShowDeviceLightInnerEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
