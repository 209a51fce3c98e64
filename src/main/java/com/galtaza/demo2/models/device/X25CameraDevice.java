/*
 * BabyDevice subtype with no added behavior, built when DeviceCap.isX25Device accepts the id.
 */
package com.galtaza.demo2.models.device;

import com.galtaza.demo2.models.responses.Device;

public class X25CameraDevice extends BabyDevice {
    private static final long serialVersionUID = 8426330130646350076L;

    public X25CameraDevice(Device device) {
        super(device);
    }
}
