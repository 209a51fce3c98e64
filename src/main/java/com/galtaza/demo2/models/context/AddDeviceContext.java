/*
 * Device context for the add-device tile. It keeps the view holder passed to bindView, and start
 * asks that holder to bind its view. stop does nothing. bindView must run before start, because
 * start dereferences the stored holder.
 */
package com.galtaza.demo2.models.context;

import com.galtaza.demo2.models.device.ApDevice;
import com.galtaza.demo2.views.holder.AddDeviceViewHolder;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;

public class AddDeviceContext extends BaseDeviceContext {
    private AddDeviceViewHolder addDeviceViewHolder;
    public AddDeviceContext(ApDevice apDevice) {
        super(apDevice);
    }

    @Override
    public void start() {
        addDeviceViewHolder.bindView();
    }

    @Override
    public void stop() {

    }

    @Override
    public void bindView(SmartDeviceViewHolder holder) {
        addDeviceViewHolder = (AddDeviceViewHolder) holder;
    }

    @Override
    public void unbindView() {
        addDeviceViewHolder = null;
    }
}
