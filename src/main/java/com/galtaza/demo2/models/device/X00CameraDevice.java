/*
 * BabyDevice subtype with no added behavior, built when DeviceCap.isX00Device accepts the id.
 */
package com.galtaza.demo2.models.device;

import com.galtaza.demo2.models.responses.Device;

public class X00CameraDevice extends BabyDevice {
    private static final long serialVersionUID = 1086074517684242867L;

    public X00CameraDevice(Device device) {
        super(device);
    }
}
