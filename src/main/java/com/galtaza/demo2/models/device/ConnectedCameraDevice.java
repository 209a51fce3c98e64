/*
 * BabyDevice subtype with no added behavior, built when DeviceCap.isConnectedDevice accepts the
 * device id.
 */
package com.galtaza.demo2.models.device;

import com.galtaza.demo2.models.responses.Device;

public class ConnectedCameraDevice extends BabyDevice {
    private static final long serialVersionUID = -5365473528713899075L;

    public ConnectedCameraDevice(Device device) {
        super(device);
    }
}
