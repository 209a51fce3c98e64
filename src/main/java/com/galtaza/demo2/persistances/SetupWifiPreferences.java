/*
 * Keeps one Wi-Fi network record in the app's shared preferences: SSID, BSSID, frequency, security
 * type and quality, each under its own key. The fields are filled one at a time through the put
 * methods, or all together by copyFromTrackingPrefs, which reads a TrackingWifiPreferences record
 * through its same-named getters. The getters never return null for a missing field: they return
 * "" for strings and -1 for ints. hasValidCachedWifi uses them to decide whether the stored record
 * can be used, and clear removes exactly these five keys.
 */
package com.galtaza.demo2.persistances;

import android.text.TextUtils;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.utils.NetworkUtils;

public class SetupWifiPreferences extends BasePreferences {
    /**
     * Each key is the inherited APPLICATION_PREFERENCES prefix plus a SETUP suffix, so none of
     * them can equal the TRACKING keys used by TrackingWifiPreferences.
     */
    public static final String PREF_CURRENT_SETUP_WIFI_SSID = APPLICATION_PREFERENCES + "_CURRENT_SETUP_WIFI_SSID";
    public static final String PREF_CURRENT_SETUP_WIFI_BSSID = APPLICATION_PREFERENCES + "_CURRENT_SETUP_WIFI_BSSID";
    public static final String PREF_CURRENT_WIFI_FREQUENCY = APPLICATION_PREFERENCES + "_CURRENT_SETUP_WIFI_FREQUENCY";
    public static final String PREF_CURRENT_WIFI_SECURITY_TYPE = APPLICATION_PREFERENCES + "_CURRENT_SETUP_WIFI_SECURITY_TYPE";
    public static final String PREF_CURRENT_WIFI_QUALITY = APPLICATION_PREFERENCES + "_CURRENT_SETUP_WIFI_QUALITY";


    /**
     * Binds to the application instance instead of a caller's context, so it can be built anywhere
     * with no arguments.
     */
    public SetupWifiPreferences() {
        super(AndroidApplication.getInstance());
    }

    @Override
    public void clear() {
        // Each key is removed in its own edit and apply; apply updates the in-memory values at
        // once and writes to disk asynchronously.
        mPreferences.edit().remove(PREF_CURRENT_SETUP_WIFI_SSID).apply();
        mPreferences.edit().remove(PREF_CURRENT_SETUP_WIFI_BSSID).apply();
        mPreferences.edit().remove(PREF_CURRENT_WIFI_FREQUENCY).apply();
        mPreferences.edit().remove(PREF_CURRENT_WIFI_SECURITY_TYPE).apply();
        mPreferences.edit().remove(PREF_CURRENT_WIFI_QUALITY).apply();
    }

    /**
     * Copies field by field, each with its own apply. A field missing in the tracking record
     * arrives as "" or -1 and is stored as that value, not removed.
     */
    public void copyFromTrackingPrefs(final TrackingWifiPreferences trackingWifiPreferences) {
        putCurrentSetupSSID(trackingWifiPreferences.getCurrentSetupSSID());
        putCurrentSetupBSSID(trackingWifiPreferences.getCurrentSetupBSSID());
        putCurrentSetupFrequency(trackingWifiPreferences.getCurrentSetupFrequency());
        putCurrentSetupWifiSecurityType(trackingWifiPreferences.getCurrentSetupWifiSecurityType());
        putCurrentSetupWifiQuality(trackingWifiPreferences.getCurrentSetupWifiQuality());
    }

    public String getCurrentSetupBSSID() {
        return mPreferences.getString(PREF_CURRENT_SETUP_WIFI_BSSID, "");
    }

    public int getCurrentSetupFrequency() {
        return mPreferences.getInt(PREF_CURRENT_WIFI_FREQUENCY, -1);
    }

    public String getCurrentSetupSSID() {
        return mPreferences.getString(PREF_CURRENT_SETUP_WIFI_SSID, "");
    }

    public int getCurrentSetupWifiQuality() {
        return mPreferences.getInt(PREF_CURRENT_WIFI_QUALITY, -1);
    }

    public String getCurrentSetupWifiSecurityType() {
        return mPreferences.getString(PREF_CURRENT_WIFI_SECURITY_TYPE, "");
    }

    /**
     * Only SSID, security type and frequency decide validity; BSSID and quality are ignored. An
     * empty or unset SSID makes the result false whatever the other fields hold.
     */
    public boolean hasValidCachedWifi() {
        return !TextUtils.isEmpty(getCurrentSetupSSID())
                && !TextUtils.isEmpty(getCurrentSetupWifiSecurityType())
                && NetworkUtils.isWifiFrequencyAcceptable(getCurrentSetupFrequency());
    }

    public void putCurrentSetupBSSID(String value) {
        // Each put is its own edit and apply, so a record written field by field is never saved as
        // one atomic step.
        mPreferences.edit().putString(PREF_CURRENT_SETUP_WIFI_BSSID, value).apply();
    }

    public void putCurrentSetupFrequency(int value) {
        mPreferences.edit().putInt(PREF_CURRENT_WIFI_FREQUENCY, value).apply();
    }

    public void putCurrentSetupSSID(String value) {
        mPreferences.edit().putString(PREF_CURRENT_SETUP_WIFI_SSID, value).apply();
    }

    public void putCurrentSetupWifiQuality(int value) {
        mPreferences.edit().putInt(PREF_CURRENT_WIFI_QUALITY, value).apply();
    }

    public void putCurrentSetupWifiSecurityType(String value) {
    mPreferences.edit().putString(PREF_CURRENT_WIFI_SECURITY_TYPE, value).apply();
    }
}
