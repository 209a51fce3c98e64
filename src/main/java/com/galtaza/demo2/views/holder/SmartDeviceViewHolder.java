/*
 * Abstract base for smart-device rows that keeps a listener for device taps and device-setting
 * taps, set through setItemClickListener.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.models.device.SmartDevice;

public abstract class SmartDeviceViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until setItemClickListener is called.
     */
    protected OnItemClickListener mItemClickListener;

    public SmartDeviceViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setItemClickListener(OnItemClickListener clickListener){
        mItemClickListener = clickListener;
    }

    abstract public interface OnItemClickListener{
        void onClickDeviceSetting(SmartDevice smartDevice);
        void onClickDevice(SmartDevice smartDevice);
    }
}
