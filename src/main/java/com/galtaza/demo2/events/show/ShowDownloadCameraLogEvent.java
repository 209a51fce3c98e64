/*
 * Carries a device type as a plain int, which this class does not interpret.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowDownloadCameraLogEvent {
    int deviceType;

    public ShowDownloadCameraLogEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
