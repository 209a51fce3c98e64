/*
 * Event requesting the settings screen for a device id, with an optional flag to focus on the
 * motion setting.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyDeviceSettingEvent {
    final String deviceId;

    boolean focusMotionSetting;

    public ShowTyDeviceSettingEvent(String deviceId, boolean focusMotionSetting) {
        this.deviceId = deviceId;
        this.focusMotionSetting = focusMotionSetting;
    }

    /**
     * Leaves focusMotionSetting at its default of false.
     */
    public ShowTyDeviceSettingEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
