/*
 * Bundles a Device, an encode string and an mIdMode int, all set by the constructor; Lombok @Data
 * also generates setters for each.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class ShowScheduleEvent {
    Device device;
    String encode;
    int mIdMode;

    public ShowScheduleEvent(Device device, String encode, int mIdMode) {
        this.device = device;
        this.encode = encode;
        this.mIdMode = mIdMode;
    }
}
