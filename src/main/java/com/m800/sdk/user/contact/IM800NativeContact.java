/*
 * A read-only contact from the device address book. It is Serializable, as are its
 * IM800NativeContactPhoneNumber entries, so it can travel in a Bundle or Intent.
 */
package com.m800.sdk.user.contact;

import java.io.Serializable;
import java.util.List;

/**
 * A contact of the device's address book.
 */
public interface IM800NativeContact extends Serializable {
    long getContactID();

    String getName();

    String getPinYinName();

    List<String> getEmailAddressList();

    List<IM800NativeContactPhoneNumber> getPhoneNumberList();

    boolean isM800User();
}
