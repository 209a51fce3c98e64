/*
 * Callbacks the offline dashboard presenter invokes on its screen. They cover loading state,
 * navigation to login, main or setup screens, location requests, the cached device list and its
 * local status, and user info. List arguments may be null when the cache is empty.
 */
package com.galtaza.demo2.fragments.homedevice;

import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.responses.UserInfo;

import java.util.List;

public interface DashboardOfflineView {
    void loadUserInfoSuccess(UserInfo userInfo);

    void onShareSuccess();

    void onRefreshTokenDone();

    void showLoading(boolean show);

    void directToLoginActivity();

    void directToMainActivity();

    void switchToOnlineModeFailed();

    void startCameraSetup();

    void requestLocationPermissionRuntime();

    void requestLocationEnabled();

    void showToast(String message);

    void showSnackBar(String message);

    void checkConnectToValidNetworkBeforeSetup();

    void showCheckingWifiDialog();

    void dismissCheckingWifiDialog();

    void checkToShowTutor(boolean allowForceShowTutor);

    void showCachedDeviceList(List<OfflineDevice> list);

    void updateEmptyDeviceList();

    void updateStatusOfCachedDeviceList(List<OfflineDevice> offlineDevices);
}
