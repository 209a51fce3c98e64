/*
 * Resolves the user's current country as a lowercase two-letter code on the IntentService worker
 * thread and announces it through an in-process local broadcast. Three sources are tried in order:
 * reverse-geocoding the last known location, then the network country (skipped on CDMA phones),
 * then the SIM country. The first non-empty result is broadcast and ends the run. If all three
 * give nothing, an empty code is still broadcast, but an exception outside the location step ends
 * the run with no broadcast.
 */
package com.galtaza.demo2.push.tracker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.AppApplication;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UserRegionTracker extends IntentService {

    private static final String logTag = UserRegionTracker.class.getSimpleName();

    /**
     * Receivers register for this action and read the code from the extra below.
     */
    public static final String USER_CURRENT_REGION_ACTION = "ACTION.user_current_region";
    public static final String EXTRA_USER_CURRENT_COUNTRY_CODE = "EXTRA.user_current_country_code";

    public UserRegionTracker() {
        super(UserRegionTracker.class.getName());
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered inside this app process get
     * the code.
     */
    private void broadcastCountryCode(String countryCode) {
        Log.d(logTag, "Send current user country code=" + countryCode);
        Intent intent = new Intent();
        intent.setAction(USER_CURRENT_REGION_ACTION);
        intent.putExtra(EXTRA_USER_CURRENT_COUNTRY_CODE, countryCode);
        LocalBroadcastManager.getInstance(AppApplication.getAppContext()).sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The intent's contents are never read, but a null intent still stops the run before any
        // lookup.
        if (intent == null) {
            Logger.d("Get call with a null intent. Stop.");
            return;
        }

        Log.d(logTag, "Start get current user country code");
        // Starts empty; each stage tests it with TextUtils.isEmpty, so a null or empty result from
        // one source passes control on to the next.
        String countryCode = "";

        try {
            Context appContext = AppApplication.getAppContext();

            // Get user location
            try {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // With an empty Criteria and enabledOnly false, the chosen provider may be
                // disabled. Any failure here, such as a null last known location, is caught at the
                // inner catch, and control falls through to the telephony checks.
                String locationProvider = locationManager.getBestProvider(new Criteria(), false);
                Location currentLocation = locationManager.getLastKnownLocation(locationProvider);
                Double latitude = currentLocation.getLatitude();
                Double longitude = currentLocation.getLongitude();

                // A fix with either coordinate exactly 0 skips geocoding, so a longitude of 0.0
                // sends the lookup on to the network country.
                if (latitude != 0 && longitude != 0) {
                    Log.d(logTag, "lat=" + latitude + " - lon=" + longitude);
                    Geocoder coder = new Geocoder(appContext, Locale.getDefault());
                    try {
                        // Asks for at most one address, and only its country code is used.
                        List<Address> addressList = coder.getFromLocation(latitude, longitude, 1);
                        if (addressList != null && !addressList.isEmpty()) {
                            String addressCountryCode = addressList.get(0).getCountryCode();
                            if (addressCountryCode != null) {
                                // Locale.US keeps case conversion independent of the device
                                // language, e.g. "VN" becomes "vn".
                                countryCode = addressCountryCode.toLowerCase(Locale.US);
                            }
                        }
                    } catch (IOException e) {
                        // A geocoder I/O failure is only logged; countryCode stays empty and the
                        // next source is tried.
                        Log.d(logTag, "" + e.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(countryCode)) {
                broadcastCountryCode(countryCode);
                return;
            }

            // Get user country dựa trên sim card và network
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

            // Try from Network country
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountryIso = telephonyManager.getNetworkCountryIso();
                // Only a value of exactly two characters is accepted; anything else leaves
                // countryCode empty for the SIM check.
                if (networkCountryIso != null && networkCountryIso.length() == 2) {
                    countryCode = networkCountryIso.toLowerCase(Locale.US);
                }
            }

            if (!TextUtils.isEmpty(countryCode)) {
                broadcastCountryCode(countryCode);
                return;
            }

            String simCountryIso = telephonyManager.getSimCountryIso();
            if (simCountryIso != null && simCountryIso.length() == 2) {
                countryCode = simCountryIso.toLowerCase(Locale.US);
            }

            // Reached only when both earlier sources failed, so the code sent may be empty.
            broadcastCountryCode(countryCode);
            return;

        } catch (Exception e) {
            Log.d(logTag, "Get current user country failed");
            e.printStackTrace();
        }
    }
}
