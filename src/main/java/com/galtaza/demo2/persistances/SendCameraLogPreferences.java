/*
 * Keeps details of one camera for log sending in the app's shared preferences, held by
 * BasePreferences as mPreferences: device id, owner flag, UUID, broadcast IP, firmware version,
 * network SSID and device type. Each getter returns a fixed default when its key is absent. Each
 * setter writes one key in its own edit and apply(), which updates the in-memory values at once
 * and writes to disk in the background.
 */
package com.galtaza.demo2.persistances;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;

/**
 * App preferences to get device data for camera log
 */
public class SendCameraLogPreferences extends BasePreferences {
    //current device
    public static final String PREF_CURRENT_DEVICE = APPLICATION_PREFERENCES + "SEND_DEVICE_LOG_CURRENT_DEVICE";
    //current device is owner or not
    public static final String PREF_CURRENT_IS_OWNER = APPLICATION_PREFERENCES + "SEND_DEVICE_LOG_CURRENT_IS_OWNER";
    //current device uuid
    public static final String PREF_CAMERA_UUID = APPLICATION_PREFERENCES + "SEND_DEVICE_LOG_CAMERA_UUID";
    //current device broadcast ip
    public static final String PREF_BROADCAST_IP = APPLICATION_PREFERENCES + "SEND_DEVICE_LOG_BROADCAST_IP";
    //current device firmware version
    public static final String PREF_FIRMWARE_VERSION = APPLICATION_PREFERENCES + "SEND_DEVICE_LOG_FW_VERSION";
    //current network ssid
    public static final String PREF_NETWORK_SSID = APPLICATION_PREFERENCES + "SEND_DEVICE_LOG_NETWORK_SSID";
    //current device type
    public static final String PREF_DEVICE_TYPE = APPLICATION_PREFERENCES + "SEND_DEVICE_LOG_DEVICE_TYPE";

    public SendCameraLogPreferences() {
        // The preferences are bound to the application singleton's context, so every instance
        // reads and writes the same stored values.
        super(AndroidApplication.getInstance());
    }

    @Override
    public void clear() {
        // Only five keys are removed here: the current device id and owner flag stay stored after
        // clear(). Each removal is a separate edit and apply.
        mPreferences.edit().remove(PREF_BROADCAST_IP).apply();
        mPreferences.edit().remove(PREF_CAMERA_UUID).apply();
        mPreferences.edit().remove(PREF_FIRMWARE_VERSION).apply();
        mPreferences.edit().remove(PREF_NETWORK_SSID).apply();
        mPreferences.edit().remove(PREF_DEVICE_TYPE).apply();
    }

    public String getBroadcastIp() {
        // Returns an empty string when no broadcast IP has been stored or after clear().
        return mPreferences.getString(PREF_BROADCAST_IP, "");
    }

    public String getCameraUUID() {
        return mPreferences.getString(PREF_CAMERA_UUID, "");
    }

    public String getCurrentDevice() {
        return mPreferences.getString(PREF_CURRENT_DEVICE, "");
    }

    public boolean getCurrentIsOwner() {
        return mPreferences.getBoolean(PREF_CURRENT_IS_OWNER, false);
    }

    public int getDeviceType() {
        // With no stored type, for example after clear(), this returns 2 rather than 0.
        return mPreferences.getInt(PREF_DEVICE_TYPE, 2);
    }

    public String getFirmwareVersion() {
        return mPreferences.getString(PREF_FIRMWARE_VERSION, "");
    }

    public String getNetworkSsid() {
        return mPreferences.getString(PREF_NETWORK_SSID, "");
    }

    public void putBroadcastIp(String broadcastIp) {
        // In Android shared preferences, putting a null string removes the key, so the matching
        // getter then returns "".
        mPreferences.edit().putString(PREF_BROADCAST_IP, broadcastIp).apply();
    }

    public void putCameraUUID(String cameraUUID) {
        mPreferences.edit().putString(PREF_CAMERA_UUID, cameraUUID).apply();
    }

    public void putCurrentDevice(String cameraDeviceId) {
        mPreferences.edit().putString(PREF_CURRENT_DEVICE, cameraDeviceId).apply();
    }

    public void putCurrentIsOwner(boolean isOwner) {
        mPreferences.edit().putBoolean(PREF_CURRENT_IS_OWNER, isOwner).apply();
    }

    public void putDeviceType(int deviceType) {
        mPreferences.edit().putInt(PREF_DEVICE_TYPE, deviceType).apply();
    }

    public void putFirmwareVersion(String fwVersion) {
        mPreferences.edit().putString(PREF_FIRMWARE_VERSION, fwVersion).apply();
    }

    public void putNetworkSsid(String ssid) {
        mPreferences.edit().putString(PREF_NETWORK_SSID, ssid).apply();
    }
}
