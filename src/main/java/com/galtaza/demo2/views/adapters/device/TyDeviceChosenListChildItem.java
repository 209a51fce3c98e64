/*
 * Same field copy and parcel layout as the Lucy item, under its own type and CREATOR, so a parcel
 * written by this class is read back as this class.
 */
package com.galtaza.demo2.views.adapters.device;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galtaza.demo2.models.device.SmartDevice;

public class TyDeviceChosenListChildItem extends GenericDeviceChosenListChildItem {

    /**
     * The device must be non-null; each of the five values is read from it once.
     */
    public TyDeviceChosenListChildItem(@NonNull SmartDevice device) {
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
        // Layout: two switch flags, four strings, then the shared flag; the Parcel constructor
        // reads them in the same order.
        dest.writeInt(hasRightSwitch?1:0);
        dest.writeInt(rightSwitchChecked?1:0);
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mParentDeviceId);
        dest.writeString(this.mIconUrl);
        dest.writeInt(this.mSharedDevice?1:0);
    }

    protected TyDeviceChosenListChildItem(Parcel in) {
        // Reads must mirror writeToParcel exactly, or every later field is shifted.
        hasRightSwitch = in.readInt() == 1;
        rightSwitchChecked = in.readInt() == 1;
        this.mDeviceName = in.readString();
        this.mDeviceId = in.readString();
        this.mParentDeviceId = in.readString();
        this.mIconUrl = in.readString();
        this.mSharedDevice = in.readInt() == 1;
    }

    /**
     * The platform finds this field by name to recreate instances; newArray only allocates,
     * leaving null slots.
     */
    public static final Parcelable.Creator<TyDeviceChosenListChildItem> CREATOR = new Parcelable.Creator<TyDeviceChosenListChildItem>() {
        @Override
        public TyDeviceChosenListChildItem createFromParcel(Parcel source) {
            return new TyDeviceChosenListChildItem(source);
        }

        @Override
        public TyDeviceChosenListChildItem[] newArray(int size) {
            return new TyDeviceChosenListChildItem[size];
        }
    };
}
