/*
 * Device row built from a do-not-disturb device, or rebuilt from a parcel through CREATOR;
 * writeToParcel and the parcel constructor must handle the same fields in the same order.
 */
package com.galtaza.demo2.views.adapters.dnd;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galtaza.demo2.fragments.donotdisturb.LucyDoNotDisturbDevice;
import com.galtaza.demo2.utils.CameraUtils;

public class LucyDoNotDisturbChildItem extends GenericDoNotDisturbChildItem {

    public LucyDoNotDisturbChildItem(@NonNull LucyDoNotDisturbDevice device) {
        mDeviceName = device.getName();
        mDeviceId = device.getDeviceId();
        mParentDeviceId = device.getParentDeviceId();
        // With no icon URL, the row view loads the default image picked by device id.
        mIconUrl = null;
        mSharedDevice = CameraUtils.isShareDevice(device.getDevice());
        mNotificationEnabled = device.isNotificationEnabled();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as ints, 1 or 0, and read back by comparing with 1: a shared device
        // writes 1 and reads back 1 == 1, true.
        dest.writeInt(hasRightSwitch ? 1 : 0);
        dest.writeInt(rightSwitchChecked ? 1 : 0);
        dest.writeString(mDeviceName);
        dest.writeString(mDeviceId);
        dest.writeString(mParentDeviceId);
        dest.writeString(mIconUrl);
        dest.writeInt(mSharedDevice ? 1 : 0);
        dest.writeInt(mNotificationEnabled ? 1 : 0);
    }

    protected LucyDoNotDisturbChildItem(Parcel in) {
        // Reads in exactly the write order; moving a field on either side would shift every later
        // field.
        hasRightSwitch = in.readInt() == 1;
        rightSwitchChecked = in.readInt() == 1;
        mDeviceName = in.readString();
        mDeviceId = in.readString();
        mParentDeviceId = in.readString();
        mIconUrl = in.readString();
        mSharedDevice = in.readInt() == 1;
        mNotificationEnabled = in.readInt() == 1;
    }

    public static final Parcelable.Creator<LucyDoNotDisturbChildItem> CREATOR = new Parcelable.Creator<LucyDoNotDisturbChildItem>() {
        @Override
        public LucyDoNotDisturbChildItem createFromParcel(Parcel source) {
            return new LucyDoNotDisturbChildItem(source);
        }

        @Override
        public LucyDoNotDisturbChildItem[] newArray(int size) {
            return new LucyDoNotDisturbChildItem[size];
        }
    };
}
