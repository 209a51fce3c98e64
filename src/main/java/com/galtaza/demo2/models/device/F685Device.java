/*
 * HomeDevice subtype with no added behavior, built when DeviceCap.isF685Device accepts the device
 * id.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class F685Device extends HomeDevice {
    private static final long serialVersionUID = 8961334662127806143L;

    public F685Device(@NonNull Device device) {
        super(device);
    }
}
