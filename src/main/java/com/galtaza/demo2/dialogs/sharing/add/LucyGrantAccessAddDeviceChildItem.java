/*
 * Add-dialog row item built from a LucyGrantAccessDevice and made Parcelable. The constructor
 * keeps only the name and device id, so the child view falls back to the default icon for it.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.galtaza.demo2.dialogs.sharing.LucyGrantAccessDevice;

public class LucyGrantAccessAddDeviceChildItem extends GenericGrantAccessAddDeviceChildItem {

    public LucyGrantAccessAddDeviceChildItem(@NonNull LucyGrantAccessDevice lucyDevice) {
        mDeviceName = lucyDevice.getName();
        mDeviceId = lucyDevice.getDeviceId();
        mParentDeviceId = null;
        mIconUrl = null;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as name, id, parent id, icon URL, and the Parcel constructor reads them
     * back in that same order; changing one without the other mixes up the fields.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mParentDeviceId);
        dest.writeString(this.mIconUrl);
    }

    protected LucyGrantAccessAddDeviceChildItem(Parcel in) {
        this.mDeviceName = in.readString();
        this.mDeviceId = in.readString();
        this.mParentDeviceId = in.readString();
        this.mIconUrl = in.readString();
    }

    /**
     * Parcelable looks up this static CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<LucyGrantAccessAddDeviceChildItem> CREATOR =
            new Creator<LucyGrantAccessAddDeviceChildItem>() {
                @Override public LucyGrantAccessAddDeviceChildItem createFromParcel(Parcel source) {
                    return new LucyGrantAccessAddDeviceChildItem(source);
                }

                @Override public LucyGrantAccessAddDeviceChildItem[] newArray(int size) {
                    return new LucyGrantAccessAddDeviceChildItem[size];
                }
            };
}
