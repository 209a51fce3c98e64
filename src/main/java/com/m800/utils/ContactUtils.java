/*
 * Converts phone numbers between an international form, with a plus and the country calling code,
 * and a short local form, and builds a contact photo Uri.
 */
package com.m800.utils;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactUtils {

    /**
     * Strips a leading plus and country code, or else one leading zero. With code "852",
     * "+85212345678" gives "12345678" and "0123" gives "123"; empty input and numbers with neither
     * prefix come back unchanged.
     */
    public static String getShortPhoneNumber(String countryCallingCode, String fullPhoneNumber) {
        String plusCountryCallingCode = "+" + countryCallingCode;
        if (!TextUtils.isEmpty(fullPhoneNumber)) {
            if (fullPhoneNumber.startsWith(plusCountryCallingCode)) {
                fullPhoneNumber = fullPhoneNumber.substring(plusCountryCallingCode.length());
            } else if (fullPhoneNumber.startsWith("0")) {
                fullPhoneNumber = fullPhoneNumber.substring(1);
            }
        }
        return fullPhoneNumber;
    }

    /**
     * Numbers that already start with a plus are kept as they are. Otherwise one leading zero is
     * dropped and the plus and code are prepended, so with "852" both "0123" and "123" give
     * "+852123", and an empty string gives "+852".
     */
    public static String getFullPhoneNumber(String countryCallingCode, String shortPhoneNumber) {
        String plusCountryCallingCode = "+" + countryCallingCode;
        if (!TextUtils.isEmpty(shortPhoneNumber)) {
            if (!shortPhoneNumber.startsWith("+")) {
                if (shortPhoneNumber.startsWith("0")) {
                    shortPhoneNumber = shortPhoneNumber.substring(1);
                }
                shortPhoneNumber = plusCountryCallingCode + shortPhoneNumber;
            }
        } else {
            shortPhoneNumber = plusCountryCallingCode + shortPhoneNumber;
        }
        return shortPhoneNumber;
    }

    /**
     * Appends the photo directory to the contact's row Uri, giving the Uri of that contact's
     * photo.
     */
    public static Uri getPhotoUri(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

}
