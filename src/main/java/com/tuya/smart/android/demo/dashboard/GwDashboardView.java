package com.tuya.smart.android.demo.dashboard;

import com.galtaza.demo2.models.device.SmartDevice;

import java.util.List;

/**
 * Calls the presenter makes to drive the dashboard: toast, spinner, error dialog and the
 * sub-device list.
 */
public interface GwDashboardView {
    void showToast(String error);

    void showLoading(boolean show);

    void showError(String error);

    void showDeviceList(List<SmartDevice> deviceList);
}
