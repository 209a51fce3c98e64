/*
 * Contract every device row item meets: read-only device details, two right-switch setters, and
 * Parcelable so an item can be written to and rebuilt from a Parcel.
 */
package com.galtaza.demo2.views.adapters.device;

import android.os.Parcelable;

public interface DeviceChosenListChildItem extends Parcelable {
    String getDeviceId();
    String getIconUrl();
    String getName();
    String getParentDeviceId();
    boolean isSharedDevice();
    void setHasRightSwitch(boolean hasRightSwitch);
    void setRightSwitchChecked(boolean checked);
}
