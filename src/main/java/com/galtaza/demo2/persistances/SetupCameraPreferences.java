/*
 * Keeps the state of one camera setup and of firmware upgrades in the app's preferences, so each
 * step of the setup flow can read values that earlier steps stored. Most getters and putters read
 * or write a single key and return a fixed default when nothing was stored, while the two Wi-Fi
 * password keys go through a private encrypt and decrypt pair. The pairing fail count decides
 * whether setup logs are fetched and whether the send-log dialog appears. The clear methods drop
 * groups of keys: per-setup values, the device type, the saved Wi-Fi pair, repeater OTA state,
 * existing baby monitor info, and the cached local firmware list together with its package and
 * signature files on disk.
 */
package com.galtaza.demo2.persistances;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.fragments.fwupgrade.LocalFirmware;
import com.galtaza.demo2.models.responses.Device;
import com.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Uses both the inherited mPreferences object and the inherited getString, putString, getInt,
 * putInt, getLong, putLong, getBoolean, putBoolean and remove helpers; within this class each key
 * is read back by the same route it was written with.
 */
public class SetupCameraPreferences extends BasePreferences {
    /**
     * These four firmware keys, like the baby monitor and range extender keys, carry no
     * APPLICATION_PREFERENCES prefix, so they are stored under the bare literal; adding a prefix
     * later would leave values saved under the old key unread.
     */
    public static final String PREF_FIRMWARE_PACKAGE_SSID = "_FIRMWARE_PACKAGE_SSID";
    public static final String PREF_FIRMWARE_VERSION_RECOVERY = "_FIRMWARE_VERSION_RECOVERY";
    public static final String PREF_FIRMWARE_VERSION_MAIN_OS = "_FIRMWARE_VERSION_MAIN_OS";
    public static final String PREF_FIRMWARE_VERSION_MEDIA = "_FIRMWARE_VERSION_MEDIA";

    public static final String PREF_EXISTING_BABY_MONITOR_SSID = "_EXISTING_BABY_MONITOR_SSID";
    public static final String PREF_EXISTING_BABY_MONITOR_NAME = "_EXISTING_BABY_MONITOR_NAME";

    /**
     * Per-setup keys built on APPLICATION_PREFERENCES; most of them are removed together by
     * clearSetupDataTemp.
     */
    public static final String PREF_CAMERA_NAME = APPLICATION_PREFERENCES + "_CAMERA_NAME";
    public static final String PREF_CAMERA_UUID = APPLICATION_PREFERENCES + "_CAMERA_UUID";
    public static final String PREF_BROADCAST_IP = APPLICATION_PREFERENCES + "_BROADCAST_IP";
    public static final String PREF_CAMERA_SSID = APPLICATION_PREFERENCES + "_CAMERA_SSID";
    public static final String PREF_REPEATER_EXT_SSID = APPLICATION_PREFERENCES + "_RP_EXT_SSID";
    public static final String PREF_REPEATER_EXT_PASS = APPLICATION_PREFERENCES + "_RP_EXT_PASS";
    public static final String PREF_REPEATER_MAC = APPLICATION_PREFERENCES + "_REPEATER_MAC";
    public static final String PREF_PU_SSID = APPLICATION_PREFERENCES + "_PU_SSID";
    public static final String PREF_PU_PASS = APPLICATION_PREFERENCES + "_PU_PASS";
    public static final String PREF_PU_BSSID = APPLICATION_PREFERENCES + "_PU_BSSID";
    public static final String PREF_REPEATER_VERSION = APPLICATION_PREFERENCES + "_REPEATER_VERSION";
    public static final String PREF_THING_GW_DEV_ID = APPLICATION_PREFERENCES + "_THING_GW_DEV_ID";
    public static final String PREF_FIRMWARE_VERSION = APPLICATION_PREFERENCES + "_FW_VERSION";
    public static final String PREF_NETWORK_SSID = APPLICATION_PREFERENCES + "_NETWORK_SSID";
    /**
     * Nothing in this class writes this older password key, but clearSetupDataTemp still removes
     * it so an old value does not linger; the current password lives encrypted under
     * PREF_NETWORK_PASSWORD.
     */
    public static final String PREF_NETWORK_PASS_OBSOLETED = APPLICATION_PREFERENCES + "_NETWORK_PASS";
    public static final String PREF_NETWORK_PASSWORD = APPLICATION_PREFERENCES + "_NETWORK_PASSWORD";
    public static final String PREF_NETWORK_SIGNAL_LEVEL = APPLICATION_PREFERENCES + "_NETWORK_SIGNAL_LEVEL";
    public static final String PREF_NETWORK_BSSID =  APPLICATION_PREFERENCES + "_NETWORK_BSSID";
    public static final String PREF_CAMERA_WIFI_RSSI = APPLICATION_PREFERENCES + "_CAMERA_WIFI_RSSI";
    public static final String PREF_DEVICE_TYPE = APPLICATION_PREFERENCES + "_DEVICE_TYPE";
    public static final String PREF_DEVICE_SUBTYPE = APPLICATION_PREFERENCES + "_DEVICE_SUBTYPE";
    
    /**
     * Pairing failure counter compared with PREF_FAIL_DIALOG_TRIGGER_COUNT by the log methods; no
     * clear method here removes it, so it changes only through setPairFailCount.
     */
    public static final String PREF_FAIL_COUNT = APPLICATION_PREFERENCES + "_PAIR_FAIL";
    public static final String PREF_UPGRADE_FAILED_COUNT = APPLICATION_PREFERENCES + "_UPGRADE_FAILED_COUNT";
    
    public static final String PREF_SETUP_SUB_ERROR_CODE_STRING = APPLICATION_PREFERENCES + "_SETUP_SUB_ERROR_CODE_STRING";
    public static final String PREF_SETUP_WIFI_SSID_SAVED = APPLICATION_PREFERENCES + "_SETUP_WIFI_SSID_SAVED";
    /**
     * Older saved-password key, never written here and removed only by clearSetupWifiInfo next to
     * the current encrypted key.
     */
    public static final String PREF_SETUP_WIFI_PASS_SAVED_OBSOLETED = APPLICATION_PREFERENCES + "_SETUP_WIFI_PASS_SAVED";
    public static final String PREF_SETUP_WIFI_PASS_SAVED = APPLICATION_PREFERENCES + "_SETUP_WIFI_PASSWORD_SAVED";
    
    public static final String PREF_LOCAL_OTA_VERSION = APPLICATION_PREFERENCES + "_LOCAL_OTA_VERSION";
    public static final String PREF_LOCAL_OTA_FIRMWARE_PART = APPLICATION_PREFERENCES + "_LOCAL_OTA_FIRMWARE_PART";
    public static final String PREF_LOCAL_OTA_START_TIME = APPLICATION_PREFERENCES + "_LOCAL_OTA_START_TIME";
    
    public static final String PREF_REPEATER_OTA_VERSION = APPLICATION_PREFERENCES + "_REPEATER_OTA_VERSION";
    public static final String PREF_REPEATER_OTA_STATUS_CODE = APPLICATION_PREFERENCES + "_REPEATER_OTA_STATUS_CODE";
    public static final String PREF_REPEATER_OTA_START_TIME = APPLICATION_PREFERENCES + "_REPEATER_OTA_START_TIME";

    public static final String PREF_HAS_RANGE_EXTENDER_SUPPORTED_CAM = "_HAS_RANGE_EXTENDER_SUPPORTED_CAM";

    public static final int UPGRADE_FAILED_TRIGGER_COUNT = 2;
    /**
     * Threshold of 1: shouldGetSetupLog is true once the pair fail count reaches it,
     * shouldShowSendLogDialog only once the count goes above it.
     */
    public static final int PREF_FAIL_DIALOG_TRIGGER_COUNT = 1;

    /**
     * Built on the application instance from AndroidApplication.getInstance(), so callers need no
     * Context to create it.
     */
    public SetupCameraPreferences() {
        super(AndroidApplication.getInstance());
    }
    
    @Override
    public void clear() {
        // clear() covers only per-setup values and the device type; the saved Wi-Fi pair, OTA
        // progress, fail counts, firmware versions, the range extender flag and baby monitor info
        // all survive it.
        clearSetupDataTemp();
        clearSetupDeviceTypeTemp();
    }

//------------------------------------------------------------------------------------------------------------------------------------------------------------------    
//                                                              Get methods 
//------------------------------------------------------------------------------------------------------------------------------------------------------------------ 

    public String getCameraName() {
        // The string getters in this group return an empty string rather than null when the key is
        // absent, unlike the saved-Wi-Fi, OTA, firmware and baby monitor getters further down,
        // which return null.
        return mPreferences.getString(PREF_CAMERA_NAME, "");
    }

    public String getCameraUUID() {
        return mPreferences.getString(PREF_CAMERA_UUID, "");
    }

    public String getBroadcastIp() {
        return mPreferences.getString(PREF_BROADCAST_IP, "");
    }

    public String getCameraSsid() {
        return mPreferences.getString(PREF_CAMERA_SSID, "");
    }

    public String getRepeaterExtSsid() {
        return mPreferences.getString(PREF_REPEATER_EXT_SSID, "");
    }

    public String getRepeaterExtPass() {
        return mPreferences.getString(PREF_REPEATER_EXT_PASS, "");
    }

    public String getRepeaterMac() {
        // Read through the inherited getString helper instead of mPreferences, matching
        // putRepeaterMac, which writes through putString.
        return getString(PREF_REPEATER_MAC, "");
    }

    public String getPuSsid() {
        return mPreferences.getString(PREF_PU_SSID, "");
    }

    public String getPuPass() {
        return mPreferences.getString(PREF_PU_PASS, "");
    }

    public String getPuBssid() {
        return mPreferences.getString(PREF_PU_BSSID, "");
    }

    public String getRepeaterVersion() {
        return mPreferences.getString(PREF_REPEATER_VERSION, "");
    }

    public String getFirmwareVersion() {
        return mPreferences.getString(PREF_FIRMWARE_VERSION, "");
    }

    public String getTyGwDevId() {
        return getString(PREF_THING_GW_DEV_ID, "");
    }

    public String getNetworkSsid() {
        return mPreferences.getString(PREF_NETWORK_SSID, "");
    }

    public String getNetworkPass() {
        // Returns the decrypted password, or an empty string when the key is missing or holds an
        // empty value, because getDecryptedString skips decryption in that case.
        return getDecryptedString(PREF_NETWORK_PASSWORD, "");
    }

    public int getSetupWifiSignalLevel() {
        // -121 is returned when no level was stored, so a missing reading shows up as that value
        // and not as zero.
        return mPreferences.getInt(PREF_NETWORK_SIGNAL_LEVEL, -121);
    }

    public void putSetupWifiSignalLevel(int level) {
        // Writes the level that getSetupWifiSignalLevel reads; the key is removed again by
        // clearSetupDataTemp.
        mPreferences.edit().putInt(PREF_NETWORK_SIGNAL_LEVEL, level).apply();
    }

    public String getNetworkBssid() {
        return mPreferences.getString(PREF_NETWORK_BSSID, "");
    }

    public int getCameraWifiSignalLevel() {
        return mPreferences.getInt(PREF_CAMERA_WIFI_RSSI, -121);
    }

    public int getDeviceType() {
        // Defaults to 2 when no type was saved, as getDeviceSubType defaults to 4; once
        // clearSetupDeviceTypeTemp removes the keys, these defaults are what callers get back.
        return mPreferences.getInt(PREF_DEVICE_TYPE, 2);
    }

    public int getDeviceSubType() {
        return mPreferences.getInt(PREF_DEVICE_SUBTYPE, 4);
    } 
    
    public int getPairFailCount() {
        return mPreferences.getInt(PREF_FAIL_COUNT, 0);
    }

    public int getUpgradeFailedCount() {
        // 0 when unset; written only through setUpgradeFailedCount and removed by no clear method
        // in this class.
        return mPreferences.getInt(PREF_UPGRADE_FAILED_COUNT, 0);
    }

    /**
     * @return the subErrorCode
     */
    public String getSetupSubErrorCode() {
        return getString(PREF_SETUP_SUB_ERROR_CODE_STRING, "");
    }
    
    public String getSetupWifiSsidSaved(){
        // The saved Wi-Fi pair defaults to null, so a caller can tell a pair that was never saved
        // from one saved with an empty value.
        return getString(PREF_SETUP_WIFI_SSID_SAVED, null);
    }
    
    public String getSetupWifiPassSaved(){
        // Null when nothing is saved; an empty stored value also gives null, since
        // getDecryptedString treats it like a missing key.
        return getDecryptedString(PREF_SETUP_WIFI_PASS_SAVED, null);
    }
    
    public int getLocalOtaFirmwarePart(){
        // -1 marks that no local OTA part was recorded; the OTA start time and repeater status
        // getters below use -1 the same way.
        return getInt(PREF_LOCAL_OTA_FIRMWARE_PART, -1);
    }

    public String getLocalOtaVersion() {
        return getString(PREF_LOCAL_OTA_VERSION, null);
    }
    
    public long getLocalOtaStartTime() {
        return getLong(PREF_LOCAL_OTA_START_TIME, -1);
    }
    
    public int getRepeaterOtaStatusCode() {
        return getInt(PREF_REPEATER_OTA_STATUS_CODE, -1);
    }
    
    public long getRepeaterOtaStartTime() {
        return getLong(PREF_REPEATER_OTA_START_TIME, -1);
    }
    
    public String getRepeaterOtaVersion() {
        return getString(PREF_REPEATER_OTA_VERSION, null);
    }

    public boolean getHasRangeExtenderSupportedCam() {
        // False when the flag was never set or has been removed by
        // clearHasRangeExtenderSupportedCam.
        return getBoolean(PREF_HAS_RANGE_EXTENDER_SUPPORTED_CAM, false);
    }

    public String getExistingBabyMonitorSsid() {
        // Null until saveExistingBabyMonitorInfo stores a device, and null again after
        // clearExistingBabyMonitorInfo.
        return getString(PREF_EXISTING_BABY_MONITOR_SSID, null);
    }

    public String getExistingBabyMonitorName() {
        return getString(PREF_EXISTING_BABY_MONITOR_NAME, null);
    }

//------------------------------------------------------------------------------------------------------------------------------------------------------------------    
//                                                              Put methods 
//------------------------------------------------------------------------------------------------------------------------------------------------------------------ 

    public void putCameraName(String cameraName) {
        // The put methods in this group write through mPreferences.edit() and apply(), while the
        // later ones use the inherited helpers; each pairs with the getter that reads the same key
        // by the same route.
        mPreferences.edit().putString(PREF_CAMERA_NAME, cameraName).apply();
    }

    public void putCameraUUID(String camera_UUID) {
        mPreferences.edit().putString(PREF_CAMERA_UUID, camera_UUID).apply();
    }

    public void putBroadcastIp(String broadcast_Ip) {
        mPreferences.edit().putString(PREF_BROADCAST_IP, broadcast_Ip).apply();
    }

    public void putCameraSsid(String cameraSsid) {
        mPreferences.edit().putString(PREF_CAMERA_SSID, cameraSsid).apply();
    }

    public void putRepeaterExtSsid(String repeaterExtSsid) {
        mPreferences.edit().putString(PREF_REPEATER_EXT_SSID, repeaterExtSsid).apply();
    }

    public void putRepeaterExtPass(String repeaterExtPass) {
        mPreferences.edit().putString(PREF_REPEATER_EXT_PASS, repeaterExtPass).apply();
    }

    public void putRepeaterMac(String repeaterMac) {
        putString(PREF_REPEATER_MAC, repeaterMac);
    }

    public void putPuSsid(String puSsid) {
        mPreferences.edit().putString(PREF_PU_SSID, puSsid).apply();
    }

    public void putPuPass(String puPass) {
        mPreferences.edit().putString(PREF_PU_PASS, puPass).apply();
    }

    public void putPuBssid(String puBssid) {
        mPreferences.edit().putString(PREF_PU_BSSID, puBssid).apply();
    }

    public void putRepeaterVersion(String repeaterVersion) {
        mPreferences.edit().putString(PREF_REPEATER_VERSION, repeaterVersion).apply();
    }

    public void putFirmwareVersion(String firmwareVersion) {
        mPreferences.edit().putString(PREF_FIRMWARE_VERSION, firmwareVersion).apply();
    }

    public void putTyGwDevId(String tyGwDevId) {
        putString(PREF_THING_GW_DEV_ID, tyGwDevId);
    }

    public void putNetworkSsid(String networkSsid) {
        mPreferences.edit().putString(PREF_NETWORK_SSID, networkSsid).apply();
    }

    public void putNetworkPass(String networkPassword) {
        putEncryptedString(PREF_NETWORK_PASSWORD, networkPassword);
    }

    public void putCameraWifiSignalLevel(int signalLevel) {
        mPreferences.edit().putInt(PREF_CAMERA_WIFI_RSSI, signalLevel).apply();
    }

    public void putNetworkBssid(String networkBssid) {
        mPreferences.edit().putString(PREF_NETWORK_BSSID, networkBssid).apply();
    }

    public void putDeviceType(int deviceType) {
        mPreferences.edit().putInt(PREF_DEVICE_TYPE, deviceType).apply();
    }

    public void putDeviceSubType(int deviceSubType) {
        mPreferences.edit().putInt(PREF_DEVICE_SUBTYPE, deviceSubType).apply();
    }
    
    public void setPairFailCount(int failCount) {
        mPreferences.edit().putInt(PREF_FAIL_COUNT, failCount).apply();
    }

    public void setUpgradeFailedCount(int failCount) {
        mPreferences.edit().putInt(PREF_UPGRADE_FAILED_COUNT, failCount).apply();
    }

    /**
     * @param subErrorCode the subErrorCode to set
     */
    public void putSetupSubErrorCode(String subErrorCode) {
        putString(PREF_SETUP_SUB_ERROR_CODE_STRING, subErrorCode);
    }
    
    public void putSetupWifiSsidSaved(String currentWifiSsid) {
        putString(PREF_SETUP_WIFI_SSID_SAVED, currentWifiSsid);
    }

    public void putSetupWifiPassSaved(String currentWifiPass) {
        putEncryptedString(PREF_SETUP_WIFI_PASS_SAVED, currentWifiPass);
    }
    
    public void putLocalOtaFirmwarePart(int firmwarePart){
        putInt(PREF_LOCAL_OTA_FIRMWARE_PART, firmwarePart);
    }
    
    public void putLocalOtaVersion(String fw_version){
        // A null version is ignored, so the previously stored version stays in place instead of
        // being overwritten.
        if(fw_version!=null){
            putString(PREF_LOCAL_OTA_VERSION, fw_version);
        }
    }
    
    public void putLocalOtaStartTime(long start_time){
        putLong(PREF_LOCAL_OTA_START_TIME, start_time);
    }
    
    public void putRepeaterOtaStatusCode(int error_code) {
        putInt(PREF_REPEATER_OTA_STATUS_CODE, error_code);
    }

    public void putRepeaterOtaStartTime(long start_time) {
        putLong(PREF_REPEATER_OTA_START_TIME, start_time);
    }
    
    public void putRepeaterOtaVersion(String fw_version){
        // As in putLocalOtaVersion, null leaves the earlier repeater OTA version in place;
        // clearRepeaterOtaVersion is the way to drop it.
        if(fw_version != null) {
            putString(PREF_REPEATER_OTA_VERSION, fw_version);
        }
    }

    public void putHasRangeExtenderSupportedCam(boolean hasRangeExtenderSupportedCam) {
        putBoolean(PREF_HAS_RANGE_EXTENDER_SUPPORTED_CAM, hasRangeExtenderSupportedCam);
    }

//------------------------------------------------------------------------------------------------------------------------------------------------------------------    
//                                                              Log sending and error handling methods 
//------------------------------------------------------------------------------------------------------------------------------------------------------------------ 

    public boolean shouldGetSetupLog() {
        // Worked example: with a fail count of 0 both log methods return false, with 1 this
        // returns true while shouldShowSendLogDialog returns false, and with 2 both return true.
        boolean shouldGetLog = getPairFailCount() >= PREF_FAIL_DIALOG_TRIGGER_COUNT;

        return shouldGetLog;
    }

    public boolean shouldShowSendLogDialog() {
        // Strictly greater than the trigger count, so the dialog is offered only when the count is
        // 2 or more.
        boolean shouldShowLogNoti = getPairFailCount() > PREF_FAIL_DIALOG_TRIGGER_COUNT;

        return shouldShowLogNoti;
    }

//------------------------------------------------------------------------------------------------------------------------------------------------------------------    
//                                                              Encrypt and Decrypt methods 
//------------------------------------------------------------------------------------------------------------------------------------------------------------------     

    private void putEncryptedString(String key, String value) {
        // The value is encrypted by EncryptionPreferences before it is stored, so only the
        // encrypted text sits under the key; it must be read back through getDecryptedString, not
        // plain getString.
        value = EncryptionPreferences.instance().encrypt(value);
        mPreferences.edit().putString(key, value).apply();
    }

    private String getDecryptedString(String key, String defaultValue) {
        // Reads with a null default so a missing key is seen before any decryption; the caller's
        // default is applied only afterwards.
        String value = mPreferences.getString(key, null);

        // Empty or missing values skip decryption and yield defaultValue; only non-empty text is
        // passed to decrypt.
        if (!TextUtils.isEmpty(value)) {
            value = EncryptionPreferences.instance().decrypt(value);
        } else {
            value = defaultValue;
        }

        return value;
    }

//------------------------------------------------------------------------------------------------------------------------------------------------------------------    
//                                                              Clear methods 
//------------------------------------------------------------------------------------------------------------------------------------------------------------------     

    /**
     * Keeps the network the device was just set up on as the saved pair, offered at the next setup.
     */
    public void saveSetupWifiInfo() {
        // The password is decrypted by getNetworkPass and encrypted again by
        // putSetupWifiPassSaved; if no network was stored, the SSID slot receives an empty string,
        // so getSetupWifiSsidSaved stops returning null afterwards.
        putSetupWifiSsidSaved(getNetworkSsid());
        putSetupWifiPassSaved(getNetworkPass());
    }

    public void clearSetupWifiInfo() {
        // Removes both the current and the obsoleted password keys, so no saved password in either
        // key format is left behind.
        remove(PREF_SETUP_WIFI_SSID_SAVED);
        remove(PREF_SETUP_WIFI_PASS_SAVED_OBSOLETED);
        remove(PREF_SETUP_WIFI_PASS_SAVED);
    }

    public void clearOldFirmwarePackage() {
        // The cache entry holds a list of LocalFirmware entries; when it is null or empty, no
        // files are touched, but the cache entry and version keys are still cleared below.
        List<LocalFirmware> localFirmwares = AppApplication.getSimpleCache().getAsObjectList(
                "device_force_ota_firmware_local_key", LocalFirmware.class);

        if (localFirmwares != null) {
            if (localFirmwares.size() > 0) {
                // delete both the firmware packages and their signature files
                for (LocalFirmware localFirmware : localFirmwares) {
                    String firmwareName = localFirmware.getFirmwareName();
                    if (!TextUtils.isEmpty(firmwareName)) {
                        // Entries with an empty firmware name are skipped; a package file is
                        // deleted only if it exists, and the delete result is logged.
                        File firmwareFile = FileUtils.getFirmwarePackageFile(firmwareName);
                        if (firmwareFile.exists()) {
                            boolean result = firmwareFile.delete();
                            Log.d("FwPackage", "Deleted old fw package: " + firmwareFile.getName() + ", success? " + result);
                        }
                    }

                    String sigName = localFirmware.getSigName();
                    if (!TextUtils.isEmpty(sigName)) {
                        File firmwareFile = FileUtils.getFirmwarePackageFile(sigName);
                        if (firmwareFile.exists()) {
                            // Same existence check for the signature file; this delete result is
                            // not logged.
                            firmwareFile.delete();
                        }
                    }

                }

            }
        }

        // Runs whether or not the list was present and whether or not every delete succeeded.
        AppApplication.getSimpleCache().remove("device_force_ota_firmware_local_key");

        // clear all local firmware versions
        remove(SetupCameraPreferences.PREF_FIRMWARE_PACKAGE_SSID);
        // These firmware version keys are unprefixed, matching the getters and putters at the end
        // of the class.
        remove(SetupCameraPreferences.PREF_FIRMWARE_VERSION_RECOVERY);
        remove(SetupCameraPreferences.PREF_FIRMWARE_VERSION_MEDIA);
        remove(SetupCameraPreferences.PREF_FIRMWARE_VERSION_MAIN_OS);
    }
    
    public void clearSetupDataTemp(){
        // Drops per-setup values, including both network password keys and the repeater OTA status
        // code; the repeater OTA version and start time, local OTA values, fail counts and the
        // saved Wi-Fi pair stay.
        remove(PREF_CAMERA_SSID);
        remove(PREF_CAMERA_NAME);
        remove(PREF_BROADCAST_IP);
        remove(PREF_CAMERA_UUID);
        remove(PREF_REPEATER_MAC);
        remove(PREF_REPEATER_EXT_SSID);
        remove(PREF_REPEATER_EXT_PASS);
        remove(PREF_REPEATER_VERSION);
        remove(PREF_REPEATER_OTA_STATUS_CODE);
        remove(PREF_PU_SSID);
        remove(PREF_PU_PASS);
        remove(PREF_PU_BSSID);
        remove(PREF_FIRMWARE_VERSION);
        remove(PREF_NETWORK_SSID);
        remove(PREF_NETWORK_PASS_OBSOLETED);
        remove(PREF_NETWORK_PASSWORD);
        remove(PREF_NETWORK_SIGNAL_LEVEL);
        remove(PREF_NETWORK_BSSID);
        remove(PREF_SETUP_SUB_ERROR_CODE_STRING);
        remove(PREF_CAMERA_WIFI_RSSI);
    }
    
    public void clearSetupDeviceTypeTemp(){
        // Separate from clearSetupDataTemp, so setup data can be dropped while the device type
        // stays; clear() runs both.
        remove(PREF_DEVICE_TYPE);
        remove(PREF_DEVICE_SUBTYPE);
    }

    public void clearRepeaterOtaStatusCode() {
        // clearSetupDataTemp removes this key too; here only the status code goes, leaving the
        // repeater OTA version and start time.
        remove(PREF_REPEATER_OTA_STATUS_CODE);
    }

    public void clearRepeaterOtaVersion() {
        remove(PREF_REPEATER_OTA_VERSION);
    }

    public void clearHasRangeExtenderSupportedCam() {
        remove(PREF_HAS_RANGE_EXTENDER_SUPPORTED_CAM);
    }

    public String getFirmwarePackageSsid() {
        // Returns null, not an empty string, when unset, like the other firmware version getters
        // below; clearOldFirmwarePackage removes all four keys.
        return getString(SetupCameraPreferences.PREF_FIRMWARE_PACKAGE_SSID, null);
    }

    public void putFirmwarePackageSsid(String firmwareSsid) {
        putString(SetupCameraPreferences.PREF_FIRMWARE_PACKAGE_SSID, firmwareSsid);
    }

    public String getFirmwareVersionRecovery() {
        return getString(PREF_FIRMWARE_VERSION_RECOVERY, null);
    }

    public void putFirmwareVersionRecovery(String firmwareVersionRecovery) {
        putString(PREF_FIRMWARE_VERSION_RECOVERY, firmwareVersionRecovery);
    }

    public String getFirmwareVersionMainOs() {
        return getString(PREF_FIRMWARE_VERSION_MAIN_OS, null);
    }

    public void putFirmwareVersionMainOs(String firmwareVersionMainOs) {
        putString(PREF_FIRMWARE_VERSION_MAIN_OS, firmwareVersionMainOs);
    }

    public String getFirmwareVersionMedia() {
        return getString(PREF_FIRMWARE_VERSION_MEDIA, null);
    }

    public void putFirmwareVersionMedia(String firmwareVersionMedia) {
        putString(PREF_FIRMWARE_VERSION_MEDIA, firmwareVersionMedia);
    }

    /**
     * Clear the saved name and network SSID of the existing baby monitor
     */
    public void clearExistingBabyMonitorInfo() {
        // After this both getters return their null default until a device is saved again.
        remove(PREF_EXISTING_BABY_MONITOR_NAME);
        remove(PREF_EXISTING_BABY_MONITOR_SSID);
    }

    /**
     * Saves the name and router SSID of the given device
     * @param device the device whose information is saved; ignored if null
     */
    public void saveExistingBabyMonitorInfo(Device device) {
        if (device == null) {
            return;
        }

        // The device's name and router SSID are stored as returned, with no check for null or
        // empty values.
        putString(PREF_EXISTING_BABY_MONITOR_NAME, device.getName());

        // Save its router SSID
        putString(PREF_EXISTING_BABY_MONITOR_SSID, device.getRouter_ssid());
    }
    
}
