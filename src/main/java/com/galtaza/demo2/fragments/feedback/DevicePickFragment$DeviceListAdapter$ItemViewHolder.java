/*
 * Abstract base view holder for the device list, whose no-argument constructor passes null as the
 * item view.
 */
package com.galtaza.demo2.fragments.feedback;

import androidx.recyclerview.widget.RecyclerView;

abstract class DevicePickFragment$DeviceListAdapter$ItemViewHolder extends RecyclerView.ViewHolder {
    protected DevicePickFragment$DeviceListAdapter$ItemViewHolder() {
        super(null);
    }
}
