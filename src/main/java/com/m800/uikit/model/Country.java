/*
 * An immutable value holding a country's id, name, dialing code, and landline and mobile rates,
 * all as strings. writeToParcel and the Parcel constructor move the five fields in the same order.
 * CREATOR lets Android rebuild the object from a Parcel.
 */
package com.m800.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the dial pad's country list, with its calling code and call rates. It travels
 * between the country list and the dial pad as a Parcelable.
 */
public class Country implements Parcelable {

    private final String countryId;
    private final String countryName;
    private final String countryCode;
    /**
     * Rates are kept as text exactly as given; nothing here parses them as numbers.
     */
    private final String landlineRate;
    private final String mobileRate;

    public Country(String countryId, String countryName, String countryCode, String landlineRate,
                   String mobileRate) {
        this.countryId = countryId;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.landlineRate = landlineRate;
        this.mobileRate = mobileRate;
    }

    /**
     * Reads in the exact order that writeToParcel writes: id, name, code, landline, mobile.
     * Swapping two lines would put one field's value into another.
     */
    protected Country(Parcel in) {
        countryId = in.readString();
        countryName = in.readString();
        countryCode = in.readString();
        landlineRate = in.readString();
        mobileRate = in.readString();
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLandlineRate() {
        return landlineRate;
    }

    public String getMobileRate() {
        return mobileRate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryId);
        dest.writeString(countryName);
        dest.writeString(countryCode);
        dest.writeString(landlineRate);
        dest.writeString(mobileRate);
    }

    @Override
    public int describeContents() {
        // This is 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR; without it, reading the object back
     * from a Parcel fails.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
