/*
 * Carries a type code, a device id and an OTA version string, all final and set only through the
 * constructor.
 */
package com.galtaza.demo2.events.show;

import lombok.Data;

@Data
public class ShowTyFirmwareReleaseNoteEvent {
    final int type;
    final String devId;
    final String otaVersion;

    public ShowTyFirmwareReleaseNoteEvent(int type, String devId, String otaVersion) {
        this.type = type;
        this.devId = devId;
        this.otaVersion = otaVersion;
    }
}
