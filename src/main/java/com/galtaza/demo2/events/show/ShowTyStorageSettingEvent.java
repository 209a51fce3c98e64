/*
 * Wraps one final device id; @Data adds a getter, equals and hashCode but no setter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyStorageSettingEvent {
    final String deviceId;

    public ShowTyStorageSettingEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
