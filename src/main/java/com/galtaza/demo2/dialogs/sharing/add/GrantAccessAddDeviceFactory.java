/*
 * Turns a GrantAccessDevice into the matching add-dialog row item; only LucyGrantAccessDevice is
 * mapped, and any other subtype gives null.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import androidx.annotation.NonNull;

import com.galtaza.demo2.dialogs.sharing.GrantAccessDevice;
import com.galtaza.demo2.dialogs.sharing.LucyGrantAccessDevice;

/**
 * Factory to create device item in sharing access
 */

public class GrantAccessAddDeviceFactory {


    public static GrantAccessAddDeviceChildItem createGrantAccessAddDeviceChildItem(
            @NonNull GrantAccessDevice grantAccessDevice) {
        GrantAccessAddDeviceChildItem childItem = null;
        if (grantAccessDevice instanceof LucyGrantAccessDevice) {
            childItem = new LucyGrantAccessAddDeviceChildItem((LucyGrantAccessDevice) grantAccessDevice);
        }
        return childItem;
    }
}
