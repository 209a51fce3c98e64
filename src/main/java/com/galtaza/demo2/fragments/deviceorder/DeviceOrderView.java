/*
 * Callbacks the presenter uses to show or hide loading and to deliver the ordered devices.
 */
package com.galtaza.demo2.fragments.deviceorder;

import com.galtaza.demo2.models.device.SmartDevice;

import java.util.List;

public interface DeviceOrderView {
    void showLoading(boolean isLoading);
    void showDeviceList(List<SmartDevice> smartDevices);
}
