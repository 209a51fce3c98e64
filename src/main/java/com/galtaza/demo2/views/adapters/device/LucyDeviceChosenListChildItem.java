/*
 * Row item built by copying a SmartDevice's name, id, parent id, icon URL and shared flag, so it
 * can be written to and rebuilt from a Parcel.
 */
package com.galtaza.demo2.views.adapters.device;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.device.SmartDevice;

public class LucyDeviceChosenListChildItem extends GenericDeviceChosenListChildItem {

    /**
     * Values are copied once, so later changes to the device object do not reach this item.
     */
    public LucyDeviceChosenListChildItem(@NonNull SmartDevice device) {
        mDeviceName = device.getName();
        mDeviceId = device.getDeviceId();
        mParentDeviceId = device.getParentId();
        mIconUrl = device.getIconUrl();
        mSharedDevice = device.isShared();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the ints 1 or 0, and the Parcel constructor must read the fields
        // in exactly this order, since a Parcel carries no field names.
        dest.writeInt(hasRightSwitch?1:0);
        dest.writeInt(rightSwitchChecked?1:0);
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mParentDeviceId);
        dest.writeString(this.mIconUrl);
        dest.writeInt(this.mSharedDevice?1:0);
    }

    protected LucyDeviceChosenListChildItem(Parcel in) {
        // Any int other than 1 reads as false.
        hasRightSwitch = in.readInt() == 1;
        rightSwitchChecked = in.readInt() == 1;
        this.mDeviceName = in.readString();
        this.mDeviceId = in.readString();
        this.mParentDeviceId = in.readString();
        this.mIconUrl = in.readString();
        this.mSharedDevice = in.readInt() == 1;
    }

    /**
     * Static field the platform uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LucyDeviceChosenListChildItem> CREATOR = new Parcelable.Creator<LucyDeviceChosenListChildItem>() {
        @Override
        public LucyDeviceChosenListChildItem createFromParcel(Parcel source) {
            return new LucyDeviceChosenListChildItem(source);
        }

        @Override
        public LucyDeviceChosenListChildItem[] newArray(int size) {
            return new LucyDeviceChosenListChildItem[size];
        }
    };
}
