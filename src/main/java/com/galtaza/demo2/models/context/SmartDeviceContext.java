/*
 * Contract that ties one SmartDevice to a list row holder. It binds or unbinds the view, starts or
 * stops work, and holds the device and a preview flag.
 */
package com.galtaza.demo2.models.context;

import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;

public interface SmartDeviceContext {
    void bindView(SmartDeviceViewHolder holder);
    void unbindView();

    void start();
    void stop();

    SmartDevice getDevice();
    void setDevice(SmartDevice smartDevice);

    boolean isPreviewEnabled();
    void setPreviewEnabled(boolean previewEnabledControl);
}
