/*
 * Callbacks the event setting presenter drives: loading state, grouped devices, snack bar messages
 * and clearing inputs.
 */
package com.galtaza.demo2.fragments.eventsetting;

import com.galtaza.demo2.views.adapters.device.DeviceChosenListGroupItem;

import java.util.List;

public interface EventSettingView {
    void showLoading(boolean showLoading);
    void showExpandableDevices(List<DeviceChosenListGroupItem> devices);
    void showSnackBar(String messageId);
    void clearViews();
}
