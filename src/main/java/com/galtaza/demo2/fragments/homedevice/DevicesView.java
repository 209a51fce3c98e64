/*
 * Lists the callbacks that DevicesPresenter uses on the dashboard screen: device lists, the empty
 * state, loading, location prompts, setup steps, and results for sharing and user info.
 */
package com.galtaza.demo2.fragments.homedevice;

import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserInfo;

import java.util.List;

public interface DevicesView {
    void checkConnectToValidNetworkBeforeSetup();

    void checkToShowTutor(boolean allowForceShowTutor);

    void dismissCheckingWifiDialog();

    void loadUserInfoSuccess(UserInfo result);

    void onShareSuccess();

    void requestLocationEnabled();

    void requestLocationPermissionRuntime();

    void showCheckingWifiDialog();

    void showDeviceLimitReached(int maxDeviceNo);

    /**
     * Used for a full list after loadDeviceList; while the cached list is still shown,
     * updateStatusOfCachedDeviceList is used instead.
     */
    void showDeviceList(List<Device> deviceList);

    void showLoading(boolean showLoading);

    void showSnackBar(String message);

    void startCameraSetup();

    void updateEmptyDeviceList();

    /**
     * Update status of given device list to view.
     */
    void updateStatusOfCachedDeviceList(List<Device> deviceList);
}
