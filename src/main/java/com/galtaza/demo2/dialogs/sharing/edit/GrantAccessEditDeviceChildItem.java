package com.galtaza.demo2.dialogs.sharing.edit;

import android.os.Parcelable;

/**
 * A device row in the edit-share device list.
 */
public interface GrantAccessEditDeviceChildItem extends Parcelable {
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
