package com.m800.sdk.user.contact;

/**
 * A phone number of a device contact.
 */
public interface IM800NativeContactPhoneNumber {
    String getPhoneNumber();

    boolean isM800User();
}
