/*
 * Carries an int type, a device and an OTA version string together. All three are final, so Lombok
 * generates getters but no setters.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class ShowFirmwareReleaseNoteEvent {
    /**
     * The meaning of each type value is left to the code that reads it.
     */
    final int type;
    final Device device;
    final String otaVersion;

    public ShowFirmwareReleaseNoteEvent(int type, Device device, String otaVersion) {
        this.type = type;
        this.device = device;
        this.otaVersion = otaVersion;
    }
}
