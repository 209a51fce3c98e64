/*
 * Carries a single Throwable in a final field, with getter, equals, hashCode and toString from
 * @Data.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoForceDownloadFirmwareReturnEvent {
    final Throwable error;

    public DeviceDoForceDownloadFirmwareReturnEvent(Throwable error) {
        this.error = error;
    }
}
