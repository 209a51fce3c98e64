/*
 * KodakGenericDevice subtype that SmartDeviceContextFactory maps to a CameraContext. Its
 * supportPreview keeps the parent's rule: preview exactly when keep-alive is allowed.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class CameraDevice extends KodakGenericDevice {
    private static final long serialVersionUID = 2731690285525618664L;

    public CameraDevice(@NonNull Device device) {
        super(device);
    }

    @Override
    public boolean supportPreview() {
        return supportKeepAlive();
    }
}
