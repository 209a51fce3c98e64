/*
 * CameraDevice subtype with no added behavior. The X00, X20, X25 and connected camera classes
 * extend it.
 */
package com.galtaza.demo2.models.device;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;

public class BabyDevice extends CameraDevice {
    private static final long serialVersionUID = -5368842986747814727L;

    public BabyDevice(@NonNull Device device) {
        super(device);
    }
}
