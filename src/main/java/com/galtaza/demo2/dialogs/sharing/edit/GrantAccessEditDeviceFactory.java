package com.galtaza.demo2.dialogs.sharing.edit;

import androidx.annotation.NonNull;

import com.galtaza.demo2.dialogs.sharing.GrantAccessDevice;
import com.galtaza.demo2.dialogs.sharing.LucyGrantAccessDevice;

/**
 * Creates the device rows of the edit-share list.
 */
public class GrantAccessEditDeviceFactory {

    /**
     * Returns null for any device that is not a LucyGrantAccessDevice, so callers must handle a
     * null row.
     */
    public static GrantAccessEditDeviceChildItem createGrantAccessEditDeviceChildItem(
            @NonNull GrantAccessDevice grantAccessDevice) {
        GrantAccessEditDeviceChildItem childItem = null;
        if (grantAccessDevice instanceof LucyGrantAccessDevice) {
            childItem = new LucyGrantAccessEditDeviceChildItem((LucyGrantAccessDevice) grantAccessDevice);
        }
        return childItem;
    }
}
