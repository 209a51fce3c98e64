/*
 * Picks a context class from the runtime type of a device. For KodakGenericDevice subtypes it
 * checks doorbell, then ApDevice, then camera, and otherwise uses the generic context. A
 * TyGenericDevice gets a TyDeviceContext, and the add-device row gets its own context.
 */
package com.galtaza.demo2.models.context;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.device.ApDevice;
import com.galtaza.demo2.models.device.CameraDevice;
import com.galtaza.demo2.models.device.DoorbellDevice;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.device.TyGenericDevice;
import com.galtaza.demo2.models.device.TySmartCameraDevice;

public class SmartDeviceContextFactory {
    public static SmartDeviceContext createDeviceContext(@NonNull SmartDevice smartDevice) {
        SmartDeviceContext context = null;
        // A vendor camera and any other SmartDevice type yield null (the adapter has no vendor
        // camera row), so callers must check the result.
        if (smartDevice instanceof KodakGenericDevice)
        {
            // DoorbellDevice, ApDevice and CameraDevice are sibling subclasses, so at most one
            // test matches. For example, a CiaoDevice gets a DoorbellContext, and a BabyDevice or
            // HomeDevice gets a CameraContext.
            if (smartDevice instanceof DoorbellDevice) {
                context = new DoorbellContext((DoorbellDevice) smartDevice);
            } else {
                if (smartDevice instanceof ApDevice) {
                    context = new ApContext((ApDevice) smartDevice);
                } else {
                    if (smartDevice instanceof CameraDevice) {
                        context = new CameraContext((CameraDevice) smartDevice);
                    } else {
                        context = new GenericDeviceContext(smartDevice);
                    }
                }
            }
        } else if (smartDevice instanceof TyGenericDevice && !(smartDevice instanceof TySmartCameraDevice)) {
            context = new TyDeviceContext((TyGenericDevice) smartDevice);
        }
        return context;
    }

    public static SmartDeviceContext createAddDeviceContext() {
        // The add-device row has no backing device, so its context is built with null.
        return new AddDeviceContext(null);
    }
}
