/*
 * Carries only a final device id, exposed through a @Data getter with no setter.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyPowerManagementSettingEvent {
    final String deviceId;

    public ShowTyPowerManagementSettingEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
