/*
 * Carries one device type integer, with getter, setter, equals and toString generated by Lombok.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowLocalOtaDownloadDoneEvent {

    int deviceType;

    public ShowLocalOtaDownloadDoneEvent(int deviceType) {
        this.deviceType = deviceType;
    }
}
