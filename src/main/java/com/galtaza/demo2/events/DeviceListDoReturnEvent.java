/*
 * Wraps a device list; the constructor keeps the given reference, so a null or later edits pass
 * through.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.Device;

import java.util.List;

import lombok.Data;

@Data
public class DeviceListDoReturnEvent {
    final List<Device> deviceList;

    public DeviceListDoReturnEvent(List<Device> deviceList) {
        this.deviceList = deviceList;
    }
}
