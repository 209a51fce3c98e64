/*
 * Carries the device whose settings are shown and whether the user owns it, both final. It also
 * carries a mutable flag for focusing the motion setting.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class ShowDeviceSettingEvent {
    final Device device;
    /**
     * Lombok names this getter isOwner() and generates no setter because the field is final.
     */
    final boolean isOwner;
    boolean focusMotionSetting;

    public ShowDeviceSettingEvent(Device device, boolean isOwner, boolean focusMotionSetting) {
        this.device = device;
        this.isOwner = isOwner;
        this.focusMotionSetting = focusMotionSetting;
    }

    /**
     * focusMotionSetting keeps Java's default of false here.
     */
    public ShowDeviceSettingEvent(Device device, boolean isOwner) {
        this.device = device;
        this.isOwner = isOwner;
    }
}
