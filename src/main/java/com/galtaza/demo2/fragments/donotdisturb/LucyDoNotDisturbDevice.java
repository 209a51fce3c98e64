/*
 * Adapts a Device response to the DoNotDisturbDevice interface and tolerates a null device by
 * returning empty strings or false and ignoring writes. setNotificationEnabled changes the wrapped
 * Device itself, so the change is visible through getDevice and to anything else holding that
 * object.
 */
package com.galtaza.demo2.fragments.donotdisturb;

import com.galtaza.demo2.models.responses.Device;

public class LucyDoNotDisturbDevice implements DoNotDisturbDevice {
  private Device device;

  public LucyDoNotDisturbDevice(Device device) {
    this.device = device;
  }

  public Device getDevice() {
    return device;
  }

  @Override public String getDeviceId() {
    return device != null ? device.getDeviceId() : "";
  }

  @Override public String getName() {
    return device != null ? device.getName() : "";
  }

  /**
   * Always null; this adapter supplies neither an icon nor a parent id.
   */
  @Override public String getIconUrl() {
    return null;
  }

  @Override public boolean isNotificationEnabled() {
    return device != null ? device.isNotificationEnable() : false;
  }

  @Override public void setNotificationEnabled(boolean enabled) {
    if (device != null) {
      device.setNotificationEnable(enabled);
    }
  }

  @Override public String getParentDeviceId() {
    return null;
  }
}
