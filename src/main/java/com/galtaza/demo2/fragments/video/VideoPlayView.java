/*
 * Callbacks for showing an event's detail and a device's data, reporting failures to load either
 * of these or a shared device, and toggling loading or a snackbar message.
 */
package com.galtaza.demo2.fragments.video;

import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceEvent;

public interface VideoPlayView {
    void updateEvent(DeviceEvent event);

    void showLoading(boolean show);

    void onLoadEventFail(Throwable error);

    void updateDeviceInfo(Device device);

    void onLoadDeviceInfoFail(Throwable error);

    void onLoadShareDeviceInfoFailed(Throwable error);

    void showSnackBar(String message);
}
