/*
 * Carries a device contact's phone numbers, each a number string paired with an Android contacts
 * phone type, and moves them across a Parcel as a typed list. The list is copied on construction
 * and exposed read-only, so neither the caller's list nor the getter can change a built contact.
 */
package com.m800.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeContact implements Parcelable {

    public static class PhoneNumber implements Parcelable {
        private String phoneNumber;
        private int type;

        public PhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            // The one-argument form defaults the type to Phone.TYPE_MOBILE.
            type = Phone.TYPE_MOBILE;
        }

        public PhoneNumber(String phoneNumber, int type) {
            this.phoneNumber = phoneNumber;
            this.type = type;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(phoneNumber);
            dest.writeInt(type);
        }

        protected PhoneNumber(Parcel in) {
            phoneNumber = in.readString();
            type = in.readInt();
        }

        public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
            @Override
            public PhoneNumber createFromParcel(Parcel in) {
                return new PhoneNumber(in);
            }

            @Override
            public PhoneNumber[] newArray(int size) {
                return new PhoneNumber[size];
            }
        };
    }

    private List<PhoneNumber> phoneNumbers;

    /**
     * A shared instance with no numbers, for use wherever a contact is needed but none exists.
     */
    public static final NativeContact EMPTY_CONTACT = new NativeContact(Collections.emptyList());

    public NativeContact(List<PhoneNumber> phoneNumbers) {
        // Copies the given list so later changes by the caller do not reach this contact; a null
        // list throws NullPointerException.
        this.phoneNumbers = new ArrayList<>(phoneNumbers);
    }

    public List<PhoneNumber> getPhoneNumbers() {
        // Returns a read-only view over the internal list, so any attempt to add or remove throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(phoneNumbers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each number is written through its own writeToParcel and matched by PhoneNumber.CREATOR
        // on the read side.
        dest.writeTypedList(phoneNumbers);
    }

    protected NativeContact(Parcel in) {
        phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
    }

    public static final Creator<NativeContact> CREATOR = new Creator<NativeContact>() {
        @Override
        public NativeContact createFromParcel(Parcel in) {
            return new NativeContact(in);
        }

        @Override
        public NativeContact[] newArray(int size) {
            return new NativeContact[size];
        }
    };
}
