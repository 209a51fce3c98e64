/*
 * Holds one device row for the feedback device list, plus whether the row shows a switch and
 * whether that switch is on, and makes it Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order: device, then switch flag, then checked flag.
 */
package com.galtaza.demo2.views.adapters.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtaza.demo2.models.responses.Device;

public class DeviceFeedbackChildItem implements Parcelable {
    Device device;
    boolean hasRightSwitch;
    boolean rightSwitchChecked;

    /**
     * Both switch flags start false; callers turn them on through the setters.
     */
    public DeviceFeedbackChildItem (Device device){
        this.device = device;
        hasRightSwitch = false;
        rightSwitchChecked= false;
    }

    public Device getDevice (){
        return device;
    }

    public void setHasRightSwitch(boolean hasRightSwitch){
        this.hasRightSwitch = hasRightSwitch;
    }

    public void setRightSwitchChecked (boolean rightSwitchChecked){
        this.rightSwitchChecked = rightSwitchChecked;
    }

    // Write data to parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.device);
        // Booleans go out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (hasRightSwitch ? 1 : 0));
        dest.writeByte((byte) (rightSwitchChecked ? 1 : 0));
    }

    // Constructor used for parcel
    protected DeviceFeedbackChildItem(Parcel in) {
        // Reads fields back in exactly the order writeToParcel wrote them; swapping any two of
        // these lines would misread the data.
        this.device = (Device) in.readSerializable();
        this.hasRightSwitch = in.readByte() != 0;
        this.rightSwitchChecked = in.readByte() != 0;
    }

    public static final Creator<DeviceFeedbackChildItem> CREATOR = new Creator<DeviceFeedbackChildItem>() {
        @Override
        public DeviceFeedbackChildItem createFromParcel(Parcel in) {
            return new DeviceFeedbackChildItem(in);
        }

        @Override
        public DeviceFeedbackChildItem[] newArray(int size) {
            return new DeviceFeedbackChildItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
