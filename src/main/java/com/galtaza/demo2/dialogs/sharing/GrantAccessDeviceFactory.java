/*
 * Wraps response Device and ShareDevice objects in the Lucy implementations of the sharing
 * interfaces, so adapters work against those interfaces only.
 */
package com.galtaza.demo2.dialogs.sharing;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.ShareDevice;

public class GrantAccessDeviceFactory {
    public static GrantAccessDevice createGrantAccessDevice(@NonNull Device device) {
        return new LucyGrantAccessDevice(device);
    }

    public static GrantAccessShareDevice createGrantAccessShareDevice(@NonNull ShareDevice shareDevice) {
        return new LucyGrantAccessShareDevice(shareDevice);
    }
}
