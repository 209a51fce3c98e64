/*
 * Builds a device row from a LucyGrantAccessDevice, copying its name and id. The row is carried
 * through a Parcel as four strings, written and read in the same order.
 */
package com.galtaza.demo2.dialogs.sharing.edit;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.galtaza.demo2.dialogs.sharing.LucyGrantAccessDevice;

/**
 * Device row built from a LucyGrantAccessDevice. It has no parent device and no icon URL, so it
 * always uses the default image.
 */
public class LucyGrantAccessEditDeviceChildItem extends GenericGrantAccessEditDeviceChildItem {

    public LucyGrantAccessEditDeviceChildItem(@NonNull LucyGrantAccessDevice lucyDevice) {
        mDeviceName = lucyDevice.getName();
        mDeviceId = lucyDevice.getDeviceId();
        // Both fields stay null, so writeToParcel writes two null strings and the Parcel
        // constructor reads them back as null.
        mParentDeviceId = null;
        mIconUrl = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mParentDeviceId);
        dest.writeString(this.mIconUrl);
    }

    /**
     * Used by CREATOR. It reads the four strings in the order writeToParcel wrote them, so a row
     * comes back with the same name and id and a null parent and icon.
     */
    protected LucyGrantAccessEditDeviceChildItem(Parcel in) {
        this.mDeviceName = in.readString();
        this.mDeviceId = in.readString();
        this.mParentDeviceId = in.readString();
        this.mIconUrl = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild Parcelable objects. newArray lets
     * the platform allocate typed arrays for lists of rows.
     */
    public static final Creator<LucyGrantAccessEditDeviceChildItem> CREATOR =
            new Creator<LucyGrantAccessEditDeviceChildItem>() {
                @Override
                public LucyGrantAccessEditDeviceChildItem createFromParcel(Parcel source) {
                    return new LucyGrantAccessEditDeviceChildItem(source);
                }

                @Override
                public LucyGrantAccessEditDeviceChildItem[] newArray(int size) {
                    return new LucyGrantAccessEditDeviceChildItem[size];
                }
            };
}
