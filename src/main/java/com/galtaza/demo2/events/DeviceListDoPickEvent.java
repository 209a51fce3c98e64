/*
 * Carries a device list plus a flag. The constructor stores the list reference as given, so later
 * changes to that list show through.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.Device;

import java.util.List;

import lombok.Data;

@Data
public class DeviceListDoPickEvent {
    final List<Device> deviceList;
    final boolean proceedNextStep;

    public DeviceListDoPickEvent(List<Device> deviceList, boolean proceedNextStep) {
        this.deviceList = deviceList;
        this.proceedNextStep = proceedNextStep;
    }
}
