package com.m800.sdk.user.contact;

import java.io.Serializable;

/**
 * A phone number of a device contact.
 */
public interface IM800NativeContactPhoneNumber extends Serializable {
    String getPhoneNumber();

    boolean isM800User();
}
