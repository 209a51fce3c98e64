/*
 * Same shape as the plain firmware-version type: one final version string with a getter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DevicePuFirmwareVersionStickyEvent {
    final String version;

    public DevicePuFirmwareVersionStickyEvent(String version) {
        this.version = version;
    }
}
