/*
 * HomeDevice subtype with no added behavior, built when DeviceCap.isF670Device accepts the device
 * id.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class F670Device extends HomeDevice {
    private static final long serialVersionUID = -6549404900531756073L;

    public F670Device(@NonNull Device device) {
        super(device);
    }
}
