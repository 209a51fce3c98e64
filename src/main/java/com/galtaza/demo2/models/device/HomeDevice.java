/*
 * CameraDevice subtype with no added behavior, shared by F670Device, F680Device and F685Device.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class HomeDevice extends CameraDevice {
    private static final long serialVersionUID = -6582121966142660725L;

    public HomeDevice(@NonNull Device device) {
        super(device);
    }
}
