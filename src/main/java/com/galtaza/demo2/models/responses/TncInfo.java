/*
 * Holds a terms-and-conditions record (id, version, link) read from JSON and passes it between
 * Android components as a Parcelable. writeToParcel flattens the three fields, and CREATOR
 * rebuilds an instance through the protected Parcel constructor, so both must handle the same
 * fields in the same order.
 */
package com.galtaza.demo2.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class TncInfo implements Parcelable {
    @SerializedName("tandc_id")
    private int tandcId;

    @SerializedName("version")
    private String version;

    @SerializedName("link")
    private String link;

    /**
     * Gson can fill this instance through the empty constructor; fields start at 0 and null.
     */
    public TncInfo() {
    }

    public String getLink() {
        return link;
    }

    public int getTandcId() {
        return tandcId;
    }

    public String getVersion() {
        return version;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTandcId(int tandcId) {
        this.tandcId = tandcId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d id in ASCII digits whatever the device locale.
        return String.format(Locale.US, "tandcId %d, version %s, link %s", tandcId, version, link);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, string, string must match the reads in TncInfo(Parcel); a mismatch shifts
        // every later value.
        dest.writeInt(this.tandcId);
        dest.writeString(this.version);
        dest.writeString(this.link);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    protected TncInfo(Parcel in) {
        this.tandcId = in.readInt();
        this.version = in.readString();
        this.link = in.readString();
    }

    /**
     * Android finds this static field by name to unparcel TncInfo, including arrays through
     * newArray.
     */
    public static final Creator<TncInfo> CREATOR = new Creator<TncInfo>() {
        @Override
        public TncInfo createFromParcel(Parcel source) {
            return new TncInfo(source);
        }

        @Override
        public TncInfo[] newArray(int size) {
            return new TncInfo[size];
        }
    };
}
