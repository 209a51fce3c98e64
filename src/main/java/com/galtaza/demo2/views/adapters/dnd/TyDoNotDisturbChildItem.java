/*
 * Builds a parcelable do-not-disturb list row from a TyDoNotDisturbDevice. It copies the name,
 * device and parent ids, icon URL, shared flag and notification state into the base item's fields.
 * writeToParcel and the Parcel constructor must keep the same field order, with booleans stored as
 * ints.
 */
package com.galtaza.demo2.views.adapters.dnd;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galtaza.demo2.fragments.donotdisturb.TyDoNotDisturbDevice;

public class TyDoNotDisturbChildItem extends GenericDoNotDisturbChildItem {

    /**
     * Lets Android rebuild items from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<TyDoNotDisturbChildItem> CREATOR = new Parcelable.Creator<TyDoNotDisturbChildItem>() {
        @Override
        public TyDoNotDisturbChildItem createFromParcel(Parcel in) {
            return new TyDoNotDisturbChildItem(in);
        }

        @Override
        public TyDoNotDisturbChildItem[] newArray(int size) {
            return new TyDoNotDisturbChildItem[size];
        }
    };

    public TyDoNotDisturbChildItem(@NonNull TyDoNotDisturbDevice device) {
        mDeviceName = device.getName();
        mDeviceId = device.getDeviceId();
        mParentDeviceId = device.getParentDeviceId();
        mIconUrl = device.getIconUrl();
        // isShare is a boxed Boolean, so a null value counts as not shared instead of throwing on
        // unboxing.
        mSharedDevice = (device.getDeviceBean().isShare != null) && device.getDeviceBean().isShare;
        mNotificationEnabled = device.isNotificationEnabled();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two switch flags come first and are written as 1 or 0, though the device constructor
        // never sets them.
        dest.writeInt(hasRightSwitch ? 1 : 0);
        dest.writeInt(rightSwitchChecked ? 1 : 0);
        dest.writeString(mDeviceName);
        dest.writeString(mDeviceId);
        dest.writeString(mParentDeviceId);
        dest.writeString(mIconUrl);
        dest.writeInt(mSharedDevice ? 1 : 0);
        dest.writeInt(mNotificationEnabled ? 1 : 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; only the int 1 maps to true, any
     * other value to false.
     */
    protected TyDoNotDisturbChildItem(Parcel in) {
        hasRightSwitch = in.readInt() == 1;
        rightSwitchChecked = in.readInt() == 1;
        mDeviceName = in.readString();
        mDeviceId = in.readString();
        mParentDeviceId = in.readString();
        mIconUrl = in.readString();
        mSharedDevice = in.readInt() == 1;
        mNotificationEnabled = in.readInt() == 1;
    }

}
