/*
 * Contract for one device row in the do-not-disturb list: identity, name, icon, sharing and
 * notification state, and right-side switch flags, parcelable between components.
 */
package com.galtaza.demo2.views.adapters.dnd;

import android.os.Parcelable;

public interface DoNotDisturbChildItem extends Parcelable {

    String getName();

    String getParentDeviceId();

    String getDeviceId();

    String getIconUrl();

    void setHasRightSwitch(boolean hasRightSwitch);

    boolean isSharedDevice();

    boolean isNotificationEnabled();

    void setNotificationEnabled(boolean enabled);

    void setRightSwitchChecked(boolean checked);
}
