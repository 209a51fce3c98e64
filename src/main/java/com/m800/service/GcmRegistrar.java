package com.m800.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.m800.main.MainActivity;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;

import java.io.IOException;

/**
 * This class handles registering/updating GCM push token to the M800 SDK.
 */
class GcmRegistrar {
    private static final String TAG = "a";


    private static GcmRegistrar instance;

    private Context context;
    private GoogleCloudMessaging gcm;
    private String regId;
    /**
     * Stays empty when the meta-data is missing or unreadable, and registration is then skipped.
     */
    private String senderId = "";

    private GcmRegistrar (Context context) {
        this.context = context;


        // Extract GCM sender id from the manifest meta-data "com.m800.gcm.sender.id".
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null && ai.metaData.containsKey("com.m800.gcm.sender.id")) {
                try {
                    // String.valueOf accepts whatever type the Bundle holds, such as an Integer
                    // when the manifest value is all digits.
                    senderId = String.valueOf(ai.metaData.get("com.m800.gcm.sender.id"));
                    Log.d(TAG, "GCM sender id:" + senderId);
                } catch (Exception e) {
                    // ignore
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged; the instance is still created with an empty sender
            // id.
            Log.e(TAG, "" ,e);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't and the error is resolvable by the user, show the error as a toast.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false. A user-resolvable error is only shown as a
        // toast, with no resolution dialog.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                Toast.makeText(context, "GCM: " + GoogleApiAvailability.getInstance().getErrorString(resultCode), Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * versionCode is stored with the registration id, so an app update invalidates the stored id.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // The preferences file is named after MainActivity, so renaming that class loses the
        // stored id and version.
        return context.getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration ID is not found.
     * <p>
     * If result is not empty, the registration ID is found.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("appRegId", "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // The Integer.MIN_VALUE default makes a missing stored version count as a changed version.
        if (registeredVersion != getAppVersion(context)) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Lazy singleton: the first context passed is kept, and contexts passed later are ignored.
     */
    static GcmRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new GcmRegistrar(context);
        }
        return instance;
    }

    private void registerInBackground() {
        // gcm.register blocks on the network, so it runs off the main thread; the String result is
        // not used.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    if (TextUtils.isEmpty(senderId)) {
                        Log.w(TAG, "Cannot register device to GCM, Null or empty sender id.");
                    } else {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(context);
                        }
                        // Overwrites regId with the fresh token; an IOException leaves the stored
                        // id and preferences unchanged.
                        regId = gcm.register(senderId);
                        Log.d(TAG, "GCM regID = " + regId);

                        // Upload the new registration ID to M800.
                        if (!TextUtils.isEmpty(regId)) {
                            sendRegistrationIdToServer();
                        }
                    }
                } catch (IOException ex) {
                    // registration failed; nothing is uploaded
                    Log.e(TAG, "GCM registration failed", ex);
                }
                return "";
            }
        }.execute();
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     */
    private void storeRegistrationId(Context context, String regId) {
        // Saves the current versionCode with the id, so getRegistrationId returns "" after the
        // next app update.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "storeRegistrationId token:" + regId);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appRegId", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply(); // use apply() to avoid main-thread stalling
    }

    /**
     * Uploads the current regId. Only a successful upload persists it; a failure is logged and
     * nothing is stored.
     */
    private void sendRegistrationIdToServer() {
        Log.d(TAG, "Send GCM push token to M800");
        IM800Management.M800ManagementCallback callback = new IM800Management.M800ManagementCallback() {
            @Override
            public void complete(boolean isSuccess, M800Error error, Bundle extra) {
                if (isSuccess) {
                    Log.i(TAG, "GCM push token uploaded Successfully");

                    // Persist the regID - so we don't need to register again.
                    storeRegistrationId(context, regId);
                } else {
                    Log.e(TAG, "GCM push token upload failed, error code = " + error.getCode()
                            + " message = " + error.getMessage());
                }
            }
        };

        M800SDK.getInstance().getManagement().updatePushToken(regId, IM800Management.PushType.GCM, callback);
    }


    /**
     * The id loaded from storage is only logged; registerInBackground then replaces it with a
     * freshly registered token.
     */
    void updatePushToken() {

        Log.d(TAG, "updatePushToken() Enter");

        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            regId = getRegistrationId(context);

            Log.d(TAG, "Gcm registration id:" + regId);

            registerInBackground();
        } else {
            Log.e(TAG, "No valid Google Play Services APK found.");
        }
    }

}
