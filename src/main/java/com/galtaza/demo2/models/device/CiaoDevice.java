/*
 * DoorbellDevice subtype with no added behavior, built when DeviceCap.isCiaoDevice accepts the
 * device id.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class CiaoDevice extends DoorbellDevice {
    private static final long serialVersionUID = 7673772399448189094L;

    public CiaoDevice(@NonNull Device device) {
        super(device);
    }
}
