package com.galtaza.demo2.models.context;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.device.ApDevice;
import com.galtaza.demo2.models.device.CameraDevice;
import com.galtaza.demo2.models.device.DoorbellDevice;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;

public class SmartDeviceContextFactory {
    public static SmartDeviceContext createDeviceContext(@NonNull SmartDevice smartDevice) {
        SmartDeviceContext context = null;
        // Any SmartDevice that is not a KodakGenericDevice yields null, so callers must check the
        // result.
        if (smartDevice instanceof KodakGenericDevice)
        {
            if (smartDevice instanceof DoorbellDevice) {
                context = new DoorbellContext((DoorbellDevice) smartDevice);
            } else {
                if (smartDevice instanceof ApDevice) {
                    context = new ApContext((ApDevice) smartDevice);
                } else {
                    // Subclasses such as HomeDevice and BabyDevice also land here. A plain
                    // KodakGenericDevice falls through to GenericDeviceContext.
                    if (smartDevice instanceof CameraDevice) {
                        context = new CameraContext((CameraDevice) smartDevice);
                    } else {
                        context = new GenericDeviceContext(smartDevice);
                    }
                }
            }
        }
        return context;
    }

    public static SmartDeviceContext createAddDeviceContext() {
        // This context carries no device.
        return new AddDeviceContext(null);
    }
}
