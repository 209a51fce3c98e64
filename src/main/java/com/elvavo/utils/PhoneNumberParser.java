package com.elvavo.utils;

import android.text.TextUtils;

import com.elvavo.Log;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Parses numbers in international form. Users are named by their number without "+" (for
 * instance "85291234567"), so a number without "+" is read as if it had one.
 */
public final class PhoneNumberParser {
    private static final String TAG = "PhoneNumberParser";

    private PhoneNumberParser() {
    }

    /**
     * @return the parsed number, or null when the text is empty or not a phone number
     */
    public static Phonenumber.PhoneNumber parsePhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String international = number.startsWith("+") ? number : "+" + number;
        try {
            return PhoneNumberUtil.getInstance().parse(international, null);
        } catch (NumberParseException e) {
            Log.w(TAG, "Cannot parse phone number: " + e.getMessage());
            return null;
        }
    }
}
