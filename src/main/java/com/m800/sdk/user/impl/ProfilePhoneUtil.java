/*
 * Static phone-number helpers: a whole-string pattern check, parsing with libphonenumber into a
 * Bundle keyed by PhoneNumberValue names, and a lookup of whether a stored user has the number as
 * its JID.
 */
package com.m800.sdk.user.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvavo.Log;
import com.elvavo.database.ManagedObjectFactory;

abstract class ProfilePhoneUtil
{
    private static final String TAG = "b";

    static boolean isPhoneNumber(String phoneNumber)
    {
        // Null or empty input is false; otherwise the whole string must match Android's phone
        // pattern, not just contain a number.
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches(Patterns.PHONE.toString());
    }

    static Bundle parsePhoneNumber(String inNumber)
    {
        final Bundle result = new Bundle();
        Phonenumber.PhoneNumber phoneNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        long nationalNumber = -1;
        String regionCode = "";
        int countryCode = 0;

        try
        {
            // With an empty default region only numbers carrying a leading + and country code
            // parse; others throw and are caught below, leaving the defaults.
            phoneNumber = phoneUtil.parse(inNumber, "");
            nationalNumber = phoneNumber.getNationalNumber();
            countryCode = phoneNumber.getCountryCode();

            if (countryCode != 0)
            {
                regionCode = phoneUtil.getRegionCodeForCountryCode(countryCode);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "error on parsePhoneNumber", e);
        }

        // -1 marks a failed parse, so NationalNumber is written only when parsing succeeded.
        if (nationalNumber != -1)
        {
            result.putLong(PhoneNumberValue.NationalNumber.name(), nationalNumber);
        }

        if (nationalNumber != 0)
        {
            result.putInt(PhoneNumberValue.NationCode.name(), countryCode);
        }

        // RegionCode is left out when no region was found, for example when the country code is 0
        // or has no region.
        if (!TextUtils.isEmpty(regionCode))
        {
            result.putString(PhoneNumberValue.RegionCode.name(), regionCode);
        }

        return result;
    }

    static boolean isKnownPhoneNumber(String phoneNumber)
    {
        // Null or empty input is false without touching the database.
        return !TextUtils.isEmpty(phoneNumber) && ManagedObjectFactory.ElvavoUserQuery.findElvavoUserByJid(phoneNumber) != null;
    }
}
