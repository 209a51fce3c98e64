/*
 * Lists the calls the presenter makes on the screen: toggling a loading indicator, showing a
 * message, delivering the loaded base-station list and showing the stored list again.
 */
package com.galtaza.demo2.fragments.setup.detail;

import com.galtaza.demo2.models.device.SmartDevice;

import java.util.List;

public interface TyGwSelectionView {
    void showLoading(boolean isShow);
    void showSetupDevices();
    void showToast(String msg);
    void updateBaseStationList(List<SmartDevice> deviceList);
}
