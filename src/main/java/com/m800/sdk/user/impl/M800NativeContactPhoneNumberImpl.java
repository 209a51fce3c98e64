/*
 * Immutable holder for one native phone entry. It keeps the entry's number, and the flag that
 * isM800User returns is copied from the entry's primary field.
 */
package com.m800.sdk.user.impl;

import com.m800.sdk.user.contact.IM800NativeContactPhoneNumber;
import com.elvavo.database.NativeContact2;

public class M800NativeContactPhoneNumberImpl implements IM800NativeContactPhoneNumber {
    private final String phoneNumber;
    private final boolean isM800User;

    M800NativeContactPhoneNumberImpl(NativeContact2.PhoneEntry phoneEntry) {
        this.phoneNumber = phoneEntry.number;
        this.isM800User = phoneEntry.primary;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isM800User() {
        return isM800User;
    }
}
