/*
 * Device context for a doorbell tile, which has no preview. start only binds the device to the
 * holder stored by bindView, so bindView must come first. stop has nothing to release.
 */
package com.galtaza.demo2.models.context;

import com.galtaza.demo2.models.device.DoorbellDevice;
import com.galtaza.demo2.views.holder.DeviceNoPreviewViewHolder;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;

public class DoorbellContext extends BaseDeviceContext {
    private DeviceNoPreviewViewHolder doorbellViewHolder;

    public DoorbellContext(DoorbellDevice deviceDoorbell) {
        super(deviceDoorbell);
    }

    @Override
    public void start() {
        doorbellViewHolder.bindDevice((DoorbellDevice) mDevice);
    }

    @Override
    public void stop() {

    }

    @Override
    public void bindView(SmartDeviceViewHolder holder) {
        doorbellViewHolder = (DeviceNoPreviewViewHolder) holder;
    }

    @Override
    public void unbindView() {
        doorbellViewHolder = null;
    }
}
