/*
 * Describes a device entry in do-not-disturb settings: ids, name, icon URL and a mutable
 * notification flag.
 */
package com.galtaza.demo2.fragments.donotdisturb;

public interface DoNotDisturbDevice {

    String getParentDeviceId();

    String getDeviceId();

    boolean isNotificationEnabled();

    void setNotificationEnabled(boolean enable);

    String getName();

    String getIconUrl();
}
