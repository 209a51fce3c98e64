/*
 * Keeps a second Wi-Fi network record with the same five fields as SetupWifiPreferences, but under
 * TRACKING keys, so both records coexist. The getters and putters have the same names as in
 * SetupWifiPreferences, which lets copyFromTrackingPrefs there pair them one to one. Missing
 * strings read as "" and missing ints as -1. hasValidCachedWifi applies the same rule as the setup
 * record.
 */
package com.galtaza.demo2.persistances;

import android.text.TextUtils;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.utils.NetworkUtils;

public class TrackingWifiPreferences extends BasePreferences {
    /**
     * Unlike the setup keys, these are private, so other code reaches this record only through the
     * methods below.
     */
    private static final String ssidKey = APPLICATION_PREFERENCES + "_CURRENT_TRACKING_WIFI_SSID";
    private static final String bssidKey = APPLICATION_PREFERENCES + "_CURRENT_TRACKING_WIFI_BSSID";
    private static final String frequencyKey = APPLICATION_PREFERENCES + "_CURRENT_TRACKING_WIFI_FREQUENCY";
    private static final String securityTypeKey = APPLICATION_PREFERENCES + "_CURRENT_TRACKING_WIFI_SECURITY_TYPE";
    private static final String qualityKey = APPLICATION_PREFERENCES + "_CURRENT_TRACKING_WIFI_QUALITY";

    public TrackingWifiPreferences() {
        super(AndroidApplication.getInstance());
    }

    @Override
    public void clear() {
        // Removes only the five tracking keys, one edit and apply per key, so the setup record is
        // left untouched.
        mPreferences.edit().remove(ssidKey).apply();
        mPreferences.edit().remove(bssidKey).apply();
        mPreferences.edit().remove(frequencyKey).apply();
        mPreferences.edit().remove(securityTypeKey).apply();
        mPreferences.edit().remove(qualityKey).apply();
    }

    /**
     * Reads the tracking key even though the method name says Setup; "" when nothing was stored.
     */
    public String getCurrentSetupBSSID() {
        return mPreferences.getString(bssidKey, "");
    }

    public int getCurrentSetupFrequency() {
        return mPreferences.getInt(frequencyKey, -1);
    }

    public String getCurrentSetupSSID() {
        return mPreferences.getString(ssidKey, "");
    }

    public int getCurrentSetupWifiQuality() {
        return mPreferences.getInt(qualityKey, -1);
    }

    public String getCurrentSetupWifiSecurityType() {
        return mPreferences.getString(securityTypeKey, "");
    }

    /**
     * Requires a non-empty SSID, a non-empty security type and a frequency that NetworkUtils
     * accepts.
     */
    public boolean hasValidCachedWifi() {
        return !TextUtils.isEmpty(getCurrentSetupSSID())
                && !TextUtils.isEmpty(getCurrentSetupWifiSecurityType())
                && NetworkUtils.isWifiFrequencyAcceptable(getCurrentSetupFrequency());
    }

    /**
     * Each put applies separately, so a partially written record can be read between calls.
     */
    public void putCurrentSetupBSSID(String value) {
        mPreferences.edit().putString(bssidKey, value).apply();
    }

    public void putCurrentSetupFrequency(int value) {
        mPreferences.edit().putInt(frequencyKey, value).apply();
    }

    public void putCurrentSetupSSID(String value) {
        mPreferences.edit().putString(ssidKey, value).apply();
    }

    public void putCurrentSetupWifiQuality(int value) {
        mPreferences.edit().putInt(qualityKey, value).apply();
    }

    public void putCurrentSetupWifiSecurityType(String value) {
    mPreferences.edit().putString(securityTypeKey, value).apply();
    }
}
