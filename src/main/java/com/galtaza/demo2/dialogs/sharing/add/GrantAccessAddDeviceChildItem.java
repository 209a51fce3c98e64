package com.galtaza.demo2.dialogs.sharing.add;

import android.os.Parcelable;

/**
 * Represent a device row in add device dialog
 */

public interface GrantAccessAddDeviceChildItem extends Parcelable {
    /**
     * Name shown as the row title.
     */
    String getName();

    String getDeviceId();

    /**
     * Can be null; the Lucy item always leaves it null.
     */
    String getParentDeviceId();

    /**
     * Null or empty means the row falls back to a default image chosen by device id.
     */
    String getIconUrl();

}
