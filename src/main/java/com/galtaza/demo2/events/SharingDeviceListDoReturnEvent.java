/*
 * Event holding a final list of Device objects. @Data gives a getter but no setter, and the
 * constructor keeps the caller's list reference.
 */
package com.galtaza.demo2.events;

import com.galtaza.demo2.models.responses.Device;

import java.util.List;

import lombok.Data;

@Data
public class SharingDeviceListDoReturnEvent {
    public SharingDeviceListDoReturnEvent(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    final List<Device> deviceList;
}
