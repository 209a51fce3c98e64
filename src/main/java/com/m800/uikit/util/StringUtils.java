/*
 * Static string helpers for the UI kit: trimming a line ending or chosen trailing characters,
 * formatting map coordinates and call rates with shared DecimalFormat instances, formatting phone
 * numbers through libphonenumber, and deriving a fallback user name from a JID. The methods are
 * independent of each other. Only formatPhoneNumber uses the private parse helper, which turns a
 * parse failure into null.
 */
package com.m800.uikit.util;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.text.DecimalFormat;

public final class StringUtils
{

    private static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
    /**
     * Allows up to ten fraction digits and drops trailing zeros, so 22.5 formats as "22.5" and 3.0
     * as "3".
     */
    private static DecimalFormat mapCoordinateFormat = new DecimalFormat("#.##########");

    private static Phonenumber.PhoneNumber parsePhoneNumber(String phoneNumber, String region)
    {
        Phonenumber.PhoneNumber number = null;
        try {
            // region is the default region used when the number has no leading plus; a
            // NumberParseException leaves the result null.
            number = PhoneNumberUtil.getInstance().parse(phoneNumber, region);
        } catch (NumberParseException e) {
        }
        return number;
    }

    public static String chop(String str)
    {
        if (str == null) {
            return null;
        }
        int strLen = str.length();
        // With zero or one character nothing remains once the last one is removed, so both cases
        // give an empty string.
        if (strLen < 2) {
            return "";
        }
        int lastIdx = strLen - 1;
        String ret = str.substring(0, lastIdx);
        char last = str.charAt(lastIdx);
        // A trailing "\r\n" is removed as a pair: "ab\r\n" gives "ab", while "ab\n" only loses the
        // newline.
        if (last == '\n') {
            if (ret.charAt(lastIdx - 1) == '\r') {
                return ret.substring(0, lastIdx - 1);
            }
        }
        return ret;
    }

    public static String formatMapLatLong(double latLong)
    {
        return mapCoordinateFormat.format(latLong);
    }

    public static String formatPhoneNumber(@NonNull String phoneNumber, String region)
    {
        Phonenumber.PhoneNumber number = parsePhoneNumber(phoneNumber, region);
        if (number == null) {
            // Input that cannot be parsed is shown exactly as given.
            return phoneNumber;
        } else {
            return PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
    }

    public static String formatPhoneNumberRates(String currency, float rates)
    {
        return CurrencyUtils.getCurrency(currency, rates, threeDecimalFormat);
    }

    public static String getDefaultUserNameFromJid(String jid)
    {
        String defaultName = "";
        if (jid != null) {
            String jidSplit[] = jid.split("@");
            // split drops trailing empty parts, so "user@host" gives "user", while "user@", "user"
            // and "a@b@c" all fall back to the empty string.
            if (jidSplit.length == 2) {
                return jidSplit[0];
            }
        }
        return defaultName;
    }

    public static String stringStripEnd(String text, String stripChars)
    {
        if (text != null) {
            int end = text.length();
            if (end == 0) {
                return text;
            }
            // A null set strips whitespace and an empty set strips nothing; for example, ("abc..",
            // ".") gives "abc".
            if (stripChars == null) {
                while ((end != 0) && Character.isWhitespace(text.charAt(end - 1))) {
                    end--;
                }
            } else if (stripChars.isEmpty()) {
                return text;
            } else {
                while ((end != 0) && (stripChars.indexOf(text.charAt(end - 1)) != -1)) {
                    end--;
                }
            }
            text = text.substring(0, end);
        }
        return text;
    }
}
