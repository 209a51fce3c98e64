/*
 * Builds a parcelable child row for the add-access dialog by copying the name, id, parent id and
 * icon URL out of a TyGrantAccessDevice, so the row can be passed in a Bundle or Intent without
 * holding the device.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galtaza.demo2.dialogs.sharing.TyGrantAccessDevice;

public class TyGrantAccessAddDeviceChildItem extends GenericGrantAccessAddDeviceChildItem {
    /**
     * Each value is read once here, so later changes to the wrapped device do not show up in this
     * item.
     */
    public TyGrantAccessAddDeviceChildItem(@NonNull TyGrantAccessDevice device) {
        mDeviceName = device.getName();
        mDeviceId = device.getDeviceId();
        mParentDeviceId = device.getParentDeviceId();
        mIconUrl = device.getIconUrl();
    }

    /* --- Parcelable --- */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must exactly match the read order in the Parcel constructor. Strings are
        // read back by position, so swapping two lines would swap their values.
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mParentDeviceId);
        dest.writeString(this.mIconUrl);
    }

    protected TyGrantAccessAddDeviceChildItem(Parcel in) {
        this.mDeviceName = in.readString();
        this.mDeviceId = in.readString();
        this.mParentDeviceId = in.readString();
        this.mIconUrl = in.readString();
    }

    public static final Parcelable.Creator<TyGrantAccessAddDeviceChildItem> CREATOR = new Parcelable.Creator<TyGrantAccessAddDeviceChildItem>() {
        @Override
        public TyGrantAccessAddDeviceChildItem createFromParcel(Parcel source) {
            return new TyGrantAccessAddDeviceChildItem(source);
        }

        @Override
        public TyGrantAccessAddDeviceChildItem[] newArray(int size) {
            return new TyGrantAccessAddDeviceChildItem[size];
        }
    };
}
