/*
 * KodakGenericDevice subtype that SmartDeviceContextFactory maps to a DoorbellContext. The Ciao,
 * Lh and snapshot doorbell classes extend it.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class DoorbellDevice extends KodakGenericDevice {
    private static final long serialVersionUID = 3925092401008081818L;

    public DoorbellDevice(@NonNull Device device) {
        super(device);
    }
}
