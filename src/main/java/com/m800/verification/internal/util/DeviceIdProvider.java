/*
 * Produces a device identifier by trying four Android sources in a fixed order: the secure Android
 * ID, the build serial, the IMEI and the SIM serial. getDeviceId walks these sources from
 * attemptIndex upward and stops at the first value that is longer than one character after
 * trimming. attemptIndex is kept between calls, so later calls start from the source that last
 * worked and never go back to earlier ones. The two telephony sources are read only when
 * READ_PHONE_STATE is granted.
 */
package com.m800.verification.internal.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdProvider implements DeviceIdSource {
    private static final String TAG = "c";
    /**
     * Index of the next source to try (0 to 3); it only ever grows, and once it reaches 4 no
     * source is tried again.
     */
    private int attemptIndex;
    private Logger2 logger;
    private Context context;

    /**
     * Each getter turns a null or empty platform value into "" so that getDeviceId can trim it
     * without a null check.
     */
    private String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        } else {
            return androidId;
        }
    }

    private String getSerial() {
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial)) {
            return "";
        } else {
            return serial;
        }
    }

    private String getImei(Context context) {
        // Both telephony lookups need READ_PHONE_STATE; without it, or without a TelephonyManager,
        // they return "" and the loop moves on.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                String imei = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
        }
        return "";
    }

    private String getSimSerial(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String simSerial = telephonyManager.getSimSerialNumber();
                if (!TextUtils.isEmpty(simSerial)) {
                    return simSerial;
                }
            }
        }
        return "";
    }

    public DeviceIdProvider(Context context, Logger2 logger) {
        if (this.attemptIndex >= 4) {
            this.attemptIndex = 0;
        }
        this.logger = logger;
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        String deviceId = "";
        // ensure we use a valid android deviceId
        while (attemptIndex < 4) {
            switch (attemptIndex) {
                case 0:
                    deviceId = getAndroidId(this.context);
                    break;
                case 1:
                    deviceId = getSerial();
                    break;
                case 2:
                    deviceId = getImei(this.context);
                    break;
                case 3:
                    deviceId = getSimSerial(this.context);
                    break;
                default:
                    logger.logError(TAG, "Not defined way to get device ID! : " + this.attemptIndex);
            }

            // The trimmed value is what gets returned, so surrounding whitespace never reaches
            // callers.
            deviceId = deviceId.trim();

            // A one-character value counts as invalid and moves on to the next source just as an
            // empty one does.
            if (deviceId.length() > 1) {
                // found ID!
                break;
            } else {
                // If device ID is empty, provide next way to get device ID on next function call
                this.attemptIndex ++;
                logger.logDebug(TAG, "Retry to look for correct device ID : " + this.attemptIndex);
            }
        }

        return deviceId;
    }
}
