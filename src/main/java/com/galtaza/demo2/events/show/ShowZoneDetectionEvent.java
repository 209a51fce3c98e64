/*
 * Event holding a Device, written without Lombok; its hand-written getter and setter let the
 * device be replaced after construction.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

public class ShowZoneDetectionEvent {
    Device device;

    public ShowZoneDetectionEvent(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
