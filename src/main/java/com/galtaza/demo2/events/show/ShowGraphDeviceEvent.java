/*
 * Carries one device. The field is not final, so Lombok adds a setter that can replace the device
 * after construction.
 */
package com.galtaza.demo2.events.show;

import com.galtaza.demo2.models.responses.Device;

import lombok.Data;

@Data
public class ShowGraphDeviceEvent {
    Device device;

    public ShowGraphDeviceEvent(Device device) {
        this.device = device;
    }
}
