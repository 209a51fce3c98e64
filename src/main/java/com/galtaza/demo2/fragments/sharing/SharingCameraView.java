/*
 * Callbacks for toggling a loading state and showing a non-empty device list.
 */
package com.galtaza.demo2.fragments.sharing;

import com.galtaza.demo2.models.responses.Device;

import java.util.List;

public interface SharingCameraView {
    void showLoading(boolean show);

    void showDevices(List<Device> deviceList);
}
