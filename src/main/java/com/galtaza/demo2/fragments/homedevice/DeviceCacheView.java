/*
 * Receives cached or freshly loaded devices and load failures from `DeviceCachePresenter`.
 */
package com.galtaza.demo2.fragments.homedevice;

import com.galtaza.demo2.models.responses.Device;

import java.util.List;

public interface DeviceCacheView {
    void updateCacheDevice(Device device);

    void updateOnlineDeviceList(List<Device> devices);

    void onLoadOnlineDeviceListFailed(String msg);
}
