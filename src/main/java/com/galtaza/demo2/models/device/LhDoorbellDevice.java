/*
 * DoorbellDevice subtype with no added behavior. Its protected constructor limits creation to this
 * package and subclasses, as in SmartDeviceFactory.
 */
package com.galtaza.demo2.models.device;

import com.galtaza.demo2.models.responses.Device;

public class LhDoorbellDevice extends DoorbellDevice {
    private static final long serialVersionUID = 8129948509480751672L;

    protected LhDoorbellDevice(Device device) {
        super(device);
    }
}
