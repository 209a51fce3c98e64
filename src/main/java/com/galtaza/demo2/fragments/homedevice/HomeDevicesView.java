/*
 * Callbacks for a home-devices screen. It receives user info, full and cached device lists with
 * status updates for the cached list, maintenance data, messages as toasts or snack bars, a
 * loading flag and a device limit count. It also gets requests to check Wi-Fi, start camera setup,
 * share, or ask for location permission and location services.
 */
package com.galtaza.demo2.fragments.homedevice;

import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.responses.Maintenance;
import com.galtaza.demo2.models.responses.UserInfo;

import java.util.List;

public interface HomeDevicesView {
    void loadUserInfoSuccess(UserInfo userInfo);
    void showToast(String mes);
    void showLoading(boolean show);
    void showDeviceList(List<SmartDevice> smartDeviceList);
    void updateEmptyDeviceList();
    void showCachedDeviceList(List<SmartDevice> cachedSmartDeviceList);
    void updateStatusOfCachedDeviceList(List<SmartDevice> smartDeviceList);
    void checkToShowTutor(boolean isShowTutor);
    void showMaintenance(Maintenance maintenance);
    void showSnackBar(String message);
    void showCheckingWifiDialog();
    void dismissCheckingWifiDialog();
    void checkConnectToValidNetworkBeforeSetup();
    void startCameraSetup();
    void showDeviceLimitReached(int limitCount);
    void onShareSuccess();
    void requestLocationPermissionRuntime();
    void requestLocationEnabled();
}
