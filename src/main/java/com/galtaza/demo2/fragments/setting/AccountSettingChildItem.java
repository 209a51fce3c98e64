/*
 * Holds one child row of the account settings list: a type code, a title, an icon resource and two
 * switch flags. It can be passed between components through a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR uses that constructor to
 * rebuild items.
 */
package com.galtaza.demo2.fragments.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountSettingChildItem implements Parcelable {
    int itemType;
    String title;
    int iconRes;
    boolean hasRightSwitch;
    boolean rightSwitchChecked;

    public AccountSettingChildItem(int itemType, String title, int iconRes) {
        this.itemType = itemType;
        this.title = title;
        this.iconRes = iconRes;

        // New items start with no switch, unchecked; callers turn the switch on afterwards through
        // the setters.
        this.hasRightSwitch = false;
        this.rightSwitchChecked = false;
    }

    public void setHasRightSwitch(boolean hasRightSwitch) {
        this.hasRightSwitch = hasRightSwitch;
    }

    public void setRightSwitchChecked(boolean rightSwitchChecked) {
        this.rightSwitchChecked = rightSwitchChecked;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints, a string and bytes, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.title);
        dest.writeInt(this.iconRes);
        // Each boolean is written as one byte, 1 or 0; the Parcel constructor reads any non-zero
        // byte as true.
        dest.writeByte(this.hasRightSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rightSwitchChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * put values into the wrong fields.
     */
    protected AccountSettingChildItem(Parcel in) {
        this.itemType = in.readInt();
        this.title = in.readString();
        this.iconRes = in.readInt();
        this.hasRightSwitch = in.readByte() != 0;
        this.rightSwitchChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AccountSettingChildItem> CREATOR = new Parcelable.Creator<AccountSettingChildItem>() {
        @Override
        public AccountSettingChildItem createFromParcel(Parcel source) {
            return new AccountSettingChildItem(source);
        }

        @Override
        public AccountSettingChildItem[] newArray(int size) {
            return new AccountSettingChildItem[size];
        }
    };
}
