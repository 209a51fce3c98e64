/*
 * DoorbellDevice subtype with no added behavior. Its protected constructor limits creation to this
 * package and subclasses, as in SmartDeviceFactory.
 */
package com.galtaza.demo2.models.device;

import com.galtaza.demo2.models.responses.Device;

public class SnapshotDoorbellDevice extends DoorbellDevice {
    private static final long serialVersionUID = -1158216292500492184L;

    protected SnapshotDoorbellDevice(Device device) {
        super(device);
    }
}
