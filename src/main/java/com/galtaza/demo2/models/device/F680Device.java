/*
 * HomeDevice subtype with no added behavior, built when DeviceCap.isF680Device accepts the device
 * id.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class F680Device extends HomeDevice {
    private static final long serialVersionUID = 9046296999184669917L;

    public F680Device(@NonNull Device device) {
        super(device);
    }
}
