/*
 * Carries one firmware version string, fixed at construction; @Data exposes it through a getter.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceFirmwareVersionStickyEvent {
    final String version;

    public DeviceFirmwareVersionStickyEvent(String version) {
        this.version = version;
    }
}
