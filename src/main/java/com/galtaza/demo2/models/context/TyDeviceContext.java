/*
 * Binds a generic device into its view holder; it has no preview or background work, so stop does
 * nothing. bindView must run before start, which uses the holder directly.
 */
package com.galtaza.demo2.models.context;

import com.galtaza.demo2.models.device.TyGenericDevice;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;
import com.galtaza.demo2.views.holder.TyDeviceViewHolder;

public class TyDeviceContext extends BaseDeviceContext {

    private TyDeviceViewHolder viewHolder;

    public TyDeviceContext(TyGenericDevice device) {
        super(device);
    }

    @Override
    public void bindView(SmartDeviceViewHolder holder) {
        // Throws ClassCastException for any holder that is not a TyDeviceViewHolder.
        viewHolder = (TyDeviceViewHolder) holder;
    }

    @Override
    public void start() {
        viewHolder.bindDevice((TyGenericDevice) mDevice);
    }

    @Override
    public void stop() {

    }

    @Override
    public void unbindView() {
        viewHolder = null;
    }
}
