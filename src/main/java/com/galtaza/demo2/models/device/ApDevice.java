/*
 * Subtype of KodakGenericDevice with no added behavior. SmartDeviceContextFactory maps it to an
 * ApContext.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class ApDevice extends KodakGenericDevice {
    private static final long serialVersionUID = -1595458092025286793L;

    public ApDevice(@NonNull Device device) {
        super(device);
    }
}
