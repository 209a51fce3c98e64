/*
 * BabyDevice subtype with no added behavior, built when DeviceCap.isX20Device accepts the id.
 */
package com.galtaza.demo2.models.device;

import com.galtaza.demo2.models.responses.Device;

public class X20CameraDevice extends BabyDevice {
    private static final long serialVersionUID = -696980775924512654L;

    public X20CameraDevice(Device device) {
        super(device);
    }
}
