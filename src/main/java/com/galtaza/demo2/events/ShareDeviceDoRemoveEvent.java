/*
 * Event holding one final device id; Lombok gives a getter and equality but no setter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class ShareDeviceDoRemoveEvent {
    public ShareDeviceDoRemoveEvent(String deviceId) {
        this.deviceId = deviceId;
    }
    final  String deviceId;

}
