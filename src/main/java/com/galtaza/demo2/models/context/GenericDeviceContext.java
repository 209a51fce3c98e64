/*
 * Context for a KodakGenericDevice row that shows no preview. It stores the holder given to
 * bindView, and start passes the device to that holder. stop does nothing.
 */
package com.galtaza.demo2.models.context;

import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.views.holder.DeviceNoPreviewViewHolder;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;

public class GenericDeviceContext extends BaseDeviceContext {
    private DeviceNoPreviewViewHolder viewHolder;

    public GenericDeviceContext(SmartDevice smartDevice) {
        super(smartDevice);
    }

    @Override
    public void bindView(SmartDeviceViewHolder holder) {
        // The cast throws ClassCastException unless the holder is a DeviceNoPreviewViewHolder.
        this.viewHolder = (DeviceNoPreviewViewHolder) holder;
    }

    @Override
    public void unbindView() {
        this.viewHolder = null;
    }

    @Override
    public void start() {
        // SmartDeviceContextFactory creates this context only for KodakGenericDevice instances, so
        // this cast holds for devices it builds.
        KodakGenericDevice device = (KodakGenericDevice) mDevice;
        // bindView must run before start, because start reads the holder that bindView stored.
        viewHolder.bindDevice(device);
    }

    @Override
    public void stop() {
        //no ops
    }
}
