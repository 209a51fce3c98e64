/*
 * Static helpers that classify devices by numeric type or id, pick setup images and labels, judge
 * subscription-plan and firmware state, convert battery readings and build P2pDevice connection
 * descriptors. Most methods are checks on a Device. The plan checks (expired, expiring soon,
 * trial, buy-plan and dialog checks) return false whenever AppUtils.supportSubscriptionPlan() is
 * off, and getDeviceStatusText and canAccessCloud combine them in a fixed priority. The dialog
 * checks and the P2P builders read and write settings through SettingPreferences, MqttPreferences
 * and the shared preferences file "DEMO_APP_SETTINGS". allowKeepAliveSession gates which devices
 * buildP2pDevices turns into descriptors, and filterP2pDevices narrows that list further.
 */
package com.galtaza.demo2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.CameraWifiEntry;
import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Firmware;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.p2p.P2pDevice;
import com.utils.AppUtils;
import com.utils.DeviceCap;
import com.utils.PublicConstant1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CameraUtils {

    /**
     * Battery percentage shown as the threshold in the low-battery warning messages, next to the
     * device's current percentage.
     */
    private static final int LOW_BATTERY_WARNING_LEVEL = 60;

    /**
     * Checks run in a fixed order and the first match wins, so a type found by several predicates
     * gets the earliest image; any type matched by none falls back to the default front image.
     */
    public static int getSetupImageResourceFront(int deviceType) {
        if (isRepeaterDevice(deviceType)) {
            return R.drawable.repeater_front;
        }
        if (isCiaoDevice(deviceType)) {
            return R.drawable.ciao_front;
        }
        if (isCherish525Device(deviceType)) {
            return R.drawable.cherish525_front;
        }
        if (isAPDevice(deviceType)) {
            return R.drawable.ap_model;
        } else {
            return R.drawable.cherish_front;
        }
    }

    /**
     * Only the id-based X25 check is consulted here; every other id gets the default front image.
     */
    public static int getSetupImageResourceFrontFromDeviceId(String deviceId) {
        if (DeviceCap.isX25Device(deviceId)) {
            return R.drawable.cherish525_front;
        }

        return R.drawable.cherish_front;
    }

    /**
     * Returns a layout resource rather than a drawable; the X20 non-battery check runs first, then
     * the Cherish525 set, else the default layout.
     */
    public static int getPairingInstructionImageResource(int deviceType) {
        if (isX20NonBatteryDevice(deviceType)) {
            return R.layout.instruction_battery_x20;
        }
        if (isCherish525Device(deviceType)) {
            return R.layout.instruction_battery_cherish525;
        } else {
            return R.layout.instruction_battery_cherish;
        }
    }

    /**
     * A valid udid is exactly 24 characters; null or empty is rejected before the length is read.
     */
    public static boolean isCameraUdidValid(final String udid) {
        return !TextUtils.isEmpty(udid) && udid.length() == 24;
    }

    /**
     * Colons are stripped before counting, so both "AA:BB:CC:DD:EE:FF" and "AABBCCDDEEFF" reach 12
     * characters and pass.
     */
    public static boolean isMacValid(final String mac) {
        return !TextUtils.isEmpty(mac) && NetworkUtils.strip_colon_from_mac(mac).length() == 12;
    }

    /**
     * Air-purifier check comes before the doorbell check, so an id matching both gets the
     * air-purifier name.
     */
    public static String getModelNameFromDeviceId(String deviceId) {
        if (DeviceCap.isApDevice(deviceId)) {
            return AndroidApplication.getStringResource(R.string.air_purifier_model_name);
        }

        if (DeviceCap.isDoorBellCamera(deviceId)) {
            return AndroidApplication.getStringResource(R.string.doorbell_model_name);
        }

        return AndroidApplication.getStringResource(R.string.camera_model_name);
    }

    public static boolean getTwoWayTalkbackDefault(String deviceId) {
        if (DeviceCap.isDoorBellCamera(deviceId)) {
            return true;
        }

        return false;
    }

    /**
     * Starts from a base of 5 and adds 1 for doorbell ids, giving 6; both builders pass this value
     * to P2pDevice.setCapabilities.
     */
    public static int getP2pCapabilitiesDefault(String deviceId) {
        int capabilitiesDefault = 5;

        if (DeviceCap.isDoorBellCamera(deviceId)) {
            capabilitiesDefault += 1;
        }

        return capabilitiesDefault;
    }

    /**
     * Every type except 1 and 5 counts as a camera here.
     */
    public static boolean isCameraDeviceFromDeviceType(int deviceType) {
        return deviceType != 1
                && deviceType != 5;
    }

    /**
     * Status priority: home mode (privacy mode 1) beats expired, which beats expiring soon or
     * trial, then online, then upgrading, with offline as the fallback. Returns null for a null
     * device.
     */
    public static String getDeviceStatusText(Device device) {
        if (device == null) {
            return null;
        }

        if (device.getPrivacyMode() == 1) {
            return AndroidApplication.getStringResource(R.string.home_mode_label);
        }

        if (isConnectionCloudExpired(device)) {
            return AndroidApplication.getStringResource(R.string.expired_label);
        }

        if (isConnectionCloudExpireSoon(device) || isConnectionPlanTrial(device)) {
            return AndroidApplication.getStringResource(R.string.expired_soon_label);
        }

        if (isStatusOnline(device)) {
            return AndroidApplication.getStringResource(R.string.online_label);
        }

        if (isDeviceUpgrading(device)) {
            return AndroidApplication.getStringResource(R.string.upgrading_firmware_label);
        }

        return AndroidApplication.getStringResource(R.string.offline_label);
    }

    /**
     * Online or reachable on the local network only counts when privacy mode is not 1.
     */
    public static boolean isStatusOnline(Device device) {
        if (device == null) {
            return false;
        }

        if (device.isOnline() || device.isInLocal()) {
            if (device.getPrivacyMode() != 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Firmware statuses 0 and 1 never count as upgrading; any other status counts only while the
     * last update time is at most 20 minutes (1,200,000 ms) before the current UTC time. A missing
     * or unparseable timestamp gives false.
     */
    public static boolean isDeviceUpgrading(Device device) {
        if (device == null || device.getOtaFirmware() == null) {
            return false;
        }

        Firmware firmware = device.getOtaFirmware();

        int status = firmware.getStatus();
        if (status == 0 || status == 1) {
            return false;
        }

        if (!TextUtils.isEmpty(firmware.getLastUpdate())) {
            Calendar lastModified = CalendarUtils.getDateWithStringFormat(firmware.getLastUpdate(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            Calendar currentTime = CalendarUtils.getCurrentUtcTime();

            // within 20 mins since last update
            if (lastModified != null) {
                if (currentTime.getTimeInMillis() - lastModified.getTimeInMillis() <= 20 * 60 * 1000) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Membership test against a fixed set of type codes; the same codes appear in the no-battery
     * list of doesDeviceSupportBattery.
     */
    public static boolean isX20NonBatteryDevice(int deviceType) {
        return deviceType == 6
                || deviceType == 15
                || deviceType == 24
                || deviceType == 28
                || deviceType == 29;
    }

    /**
     * Fixed set of type codes; the order of the comparisons has no effect on the result.
     */
    public static boolean isCherish525Device(int deviceType) {
        return deviceType == 3
                || deviceType == 5
                || deviceType == 8
                || deviceType == 12
                || deviceType == 14
                || deviceType == 17
                || deviceType == 21
                || deviceType == 23
                || deviceType == 34
                || deviceType == 31
                || deviceType == 26;
    }

    /**
     * Types matched here take the ciao image in getSetupImageResourceFront and are excluded by
     * isCameraDevice.
     */
    public static boolean isCiaoDevice(int deviceType) {
        return deviceType == 1
                || deviceType == 10
                || deviceType == 19;
    }

    public static boolean isAPDevice(int deviceType) {
        return deviceType == 33;
    }

    public static boolean isRepeaterDevice(int deviceType) {
        return deviceType == 32;
    }

    public static boolean isTyDevice(int deviceType) {
        return false;
    }

    /**
     * True for any type that is neither a ciao type nor the air-purifier type 33.
     */
    public static boolean isCameraDevice(int deviceType) {
        return !isCiaoDevice(deviceType) && !isAPDevice(deviceType);
    }

    /**
     * Order of checks: feature off, null device or a connected camera all grant access; otherwise
     * an expired plan denies it, and any remaining case uses the device's own plan-validity flag.
     */
    public static boolean canAccessCloud(Device device) {
        if (!AppUtils.supportSubscriptionPlan()) {
            return true;
        }

        if (device == null) {
            return true;
        }

        if (device.isConnectedCamera()) {
            return true;
        }

        if (isConnectionCloudExpired(device)) {
            return false;
        }

        return device.isConnectionPlanValid();
    }

    /**
     * Only permission level 2 allows changing settings; null or any other level denies.
     */
    public static boolean canControlDeviceSettings(Device device) {
        return device != null && device.getSettingPermission() == 2;
    }

    /**
     * Same rule as settings permission, applied to the event permission: only level 2 may delete.
     */
    public static boolean canDeleteEvent(Device device) {
        return device != null && device.getEventPermission() == 2;
    }

    /**
     * Expiry string is parsed as a UTC timestamp and compared with the current time; reaching or
     * passing the instant counts as expired.
     */
    public static boolean isConnectionCloudExpired(Device device) {
        if (!AppUtils.supportSubscriptionPlan()) {
            return false;
        }

        if (device == null) {
            return false;
        }

        String expireTimeString = device.getConnectionPlanExpiryDate();
        if (expireTimeString == null) {
            return false;
        }

        // SimpleDateFormat is created per call and pinned to UTC because the trailing 'Z' is
        // matched as a literal and would otherwise be read in the device's local zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date expireTime = sdf.parse(expireTimeString);
            long deltaTime = expireTime.getTime() - System.currentTimeMillis();
            return deltaTime <= 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Trial plans are recognised by the plan id containing the lowercase substring "trial"; a null
     * plan id is not a trial.
     */
    public static boolean isConnectionPlanTrial(Device device) {
        if (!AppUtils.supportSubscriptionPlan()) {
            return false;
        }

        if (device == null) {
            return false;
        }

        return device.getConnectionPlanId() != null && device.getConnectionPlanId().contains("trial");
    }

    /**
     * Only the SmartDevice subclass that wraps a Device is checked, by unwrapping its Device info;
     * every other SmartDevice returns false.
     */
    public static boolean shouldShowBuyPlanInDashboard(SmartDevice device) {
        if (device instanceof KodakGenericDevice) {
            return shouldShowBuyPlanInDashboard(((KodakGenericDevice) device).getDeviceInfo());
        }

        return false;
    }

    /**
     * True when the plan is expiring soon, already expired or a trial, so the buy-plan prompt
     * covers all three states.
     */
    public static boolean shouldShowBuyPlanInDashboard(Device device) {
        if (!AppUtils.supportSubscriptionPlan()) {
            return false;
        }

        if (isConnectionCloudExpireSoon(device) || isConnectionCloudExpired(device) || isConnectionPlanTrial(device)) {
            return true;
        }

        return false;
    }

    /**
     * Counts whole calendar days between expiry and now in the phone's zone and returns true when
     * that count is 7 or fewer.
     */
    public static boolean isConnectionCloudExpireSoon(Device device) {
        if (!AppUtils.supportSubscriptionPlan()) {
            return false;
        }

        if (device == null) {
            return false;
        }

        String expireTimeString = device.getConnectionPlanExpiryDate();
        if (expireTimeString == null) {
            return false;
        }

        Calendar expireCal = CalendarUtils.getDateWithStringFormat(expireTimeString, "yyyy-MM-dd'T'HH:mm:ss'Z'");

        Calendar now = Calendar.getInstance();
        // Adding the zone's raw offset to both instants before dividing by the millis in a day
        // turns each into a local day number; daylight-saving shifts are not included in the raw
        // offset.
        long expireTimeInMillis = expireCal.getTimeInMillis() + TimeZone.getDefault().getRawOffset();
        long nowInMillis = now.getTimeInMillis() + TimeZone.getDefault().getRawOffset();

        // Example: expiry at 00:30 local time on the 10th and now at 23:00 on the 9th gives 1 day,
        // though only 90 minutes apart. An expiry already in the past gives zero or a negative
        // count, which also passes the 7-day test.
        long dateDiff = expireTimeInMillis / 86400000L - nowInMillis / 86400000L;

        Log.d("CameraUtil", "Time til connection expired: " + dateDiff + " days");

        if (dateDiff <= 7) {
            return true;
        }

        return false;
    }

    /**
     * Device must be non-null; it is dereferenced without a check. The dialog is shown at most
     * once per expiry value: the expiry string is stored per device id once shown, so only a
     * different expiry date re-arms it.
     */
    public static boolean shouldShowConnectivityExpireSoonDialog(Device device) {
        if (!AppUtils.supportSubscriptionPlan()) {
            return false;
        }

        SettingPreferences prefs = new SettingPreferences();

        String expired = device.getConnectionPlanExpiryDate();
        String lastExpiredSoonDialogShown = prefs.getExpireSoonDialogShown(device.getDeviceId());

        // Stores the expiry only when returning true, so a plan that is not yet within 7 days
        // keeps the dialog available for later.
        if (expired != null && !expired.equals(lastExpiredSoonDialogShown)) {
            if (isConnectionCloudExpireSoon(device)) {
                prefs.putExpireSoonDialogShown(device.getDeviceId(), expired);
                return true;
            }
        }

        return false;
    }

    /**
     * Device must be non-null. Uses the same local day-number difference as
     * isConnectionCloudExpireSoon but fires only on exactly 1, 3 or 7 days left, and at most once
     * per day per device.
     */
    public static boolean shouldShowConnectivityTrialExpireSoonDialog(Device device) {
        if (!AppUtils.supportSubscriptionPlan()) {
            return false;
        }

        String expireTimeString = device.getConnectionPlanExpiryDate();
        if (expireTimeString == null) {
            return false;
        }

        Calendar expireCal = CalendarUtils.getDateWithStringFormat(expireTimeString, "yyyy-MM-dd'T'HH:mm:ss'Z'");

        Calendar now = Calendar.getInstance();
        long expireTimeInMillis = expireCal.getTimeInMillis() + TimeZone.getDefault().getRawOffset();
        long nowInMillis = now.getTimeInMillis() + TimeZone.getDefault().getRawOffset();

        // Both day numbers are truncated to int before subtracting, so the difference stays a
        // whole number of days.
        int dateDiff = (int) ((expireTimeInMillis / 86400000L) - (int) (nowInMillis / 86400000L));

        if (dateDiff == 1 || dateDiff == 3 || dateDiff == 7) {
            boolean shouldShow = false;
            // Today's date as "dd-MM-yyyy" is the once-per-day key stored in the settings for this
            // device.
            String todayString = CalendarUtils.convertTime(now.getTime(), "dd-MM-yyyy");

            SettingPreferences prefs = new SettingPreferences();
            String dateShown = prefs.getTrialExpireSoonDialogShownDate(device.getDeviceId());
            // The stored date is rewritten in both branches; only a date different from today
            // allows the dialog.
            if (dateShown.equals(todayString)) {
                prefs.putTrialExpireSoonDialogShownDate(device.getDeviceId(), todayString);
            } else {
                shouldShow = true;
                prefs.putTrialExpireSoonDialogShownDate(device.getDeviceId(), todayString);
            }

            return shouldShow;
        }

        return false;
    }

    /**
     * Battery value is a level code here, not a voltage. Example: 13 gives 13 / 10 = 1, so
     * plugged; 23 gives 2 and 7 is below 10, so neither is plugged. A voltage-capable device is
     * never reported as plugged.
     */
    public static boolean isPowerPlugged(final boolean isBatteryVoltageSupported, final int battery) {
        // a tens digit of 1 marks the power as plugged
        return !isBatteryVoltageSupported && (battery >= 10 && battery / 10 == 1);
    }

    /**
     * The percentage is truncated to an int for the message; doorbell ids get their own message,
     * all others the camera one.
     */
    public static String getLowBatteryWarningMessage(String deviceId, float batteryPercentage) {
        if (DeviceCap.isDoorBellCamera(deviceId)) {
            return AndroidApplication.getStringResource(R.string.setup_low_battery_level_warning_doorbell,
                    (int) batteryPercentage,
                    LOW_BATTERY_WARNING_LEVEL);
        }

        return AndroidApplication.getStringResource(R.string.setup_low_battery_level_warning_camera,
                (int) batteryPercentage,
                LOW_BATTERY_WARNING_LEVEL);
    }

    /**
     * Returns -1 when the reading is negative. Voltage-capable devices are converted from
     * millivolts; others use only the units digit as a level, so 13 becomes level 3 and 75
     * percent.
     */
    public static float getBatteryPercentage(boolean isBatteryVoltageSupported, int deviceBatt) {
        float batteryPercentage = -1f;

        if (deviceBatt > -1) {
            if (isBatteryVoltageSupported) {
                batteryPercentage = convertBatteryVolToPercent(deviceBatt);
            } else {
                batteryPercentage = convertBatteryLevelToPercent(deviceBatt % 10);
            }
        }

        return batteryPercentage;
    }

    /**
     * Maps level steps to quarters: 4 or more is 100, 3 is 75, 2 is 50, 1 is 25 and anything below
     * 1 is 0.
     */
    public static int convertBatteryLevelToPercent(int level) {
        if (level >= 4) {
            return 100;
        } else if (level >= 3) {
            return 75;
        } else if (level >= 2) {
            return 50;
        } else if (level >= 1) {
            return 25;
        }

        return 0;
    }

    /**
     * Returns false for the listed type codes and true for every other type, including unknown
     * ones.
     */
    public static boolean doesDeviceSupportBattery(int deviceType) {
        switch (deviceType) {
            case 3:
            case 5:
            case 8:
            case 6:
            case 12:
            case 14:
            case 17:
            case 15:
            case 21:
            case 23:
            case 34:
            case 26:
            case 28:
            case 29:
            case 24:
                return false;
        }

        return true;
    }

    /**
     * Converts a millivolt reading to a capacity percentage by linear interpolation between
     * adjacent entries of two parallel tables, read in descending voltage order.
     */
    public static int convertBatteryVolToPercent(int devBatteryVol) {
        float[] DB_VOLTAGE = PublicConstant1.DB_VOLTAGE;
        float[] DB_CAPACITY = PublicConstant1.DB_CAPACITY;

        // Dividing by 1000 turns millivolts into volts, the unit the table is compared in.
        float battery = (float) devBatteryVol / 1000;
        // only the first 28 entries of the voltage/capacity tables are used
        final int NUM = 28;
        int j = 0;
        float tempCapacity = 0.0f;

        // Readings at or above the first voltage clamp to the first capacity, and at or below the
        // last used voltage clamp to the last capacity.
        if (battery >= DB_VOLTAGE[0]) {
            tempCapacity = DB_CAPACITY[0];
        } else if (battery <= DB_VOLTAGE[NUM - 1]) {
            tempCapacity = DB_CAPACITY[NUM - 1];
        } else {
            // Finds the pair j, j+1 whose voltages bracket the reading, with the upper bound
            // exclusive and the lower bound inclusive.
            for (j = 0; j < NUM - 1; j++) {
                if ((battery < DB_VOLTAGE[j]) && (battery >= DB_VOLTAGE[j + 1])) {
                    break;
                }
            }

            // The loop runs out only when no adjacent pair brackets the reading; -1 is then
            // returned as an unknown percentage.
            if (j == NUM - 1) {
                return -1;
            }
            // Interpolates within the bracket: a reading halfway between voltage j+1 and voltage j
            // gets the capacity halfway between capacity j+1 and capacity j.
            tempCapacity = (battery - DB_VOLTAGE[j + 1]) / (DB_VOLTAGE[j] - DB_VOLTAGE[j + 1]) * (DB_CAPACITY[j] - DB_CAPACITY[j + 1]) + DB_CAPACITY[j + 1];
        }

        // The interpolated capacity is truncated toward zero, not rounded.
        return (int) tempCapacity;
    }

    /**
     * Returns a new quality comparator for both an empty and a non-empty uuid.
     */
    public static Comparator<CameraWifiEntry> getComparatorFromModel(String cameraUuid) {
        if (!TextUtils.isEmpty(cameraUuid)) {
            return new CameraWifiEntry.CameraWifiEntryQualityComparator();
        }

        return new CameraWifiEntry.CameraWifiEntryQualityComparator();
    }

    /* query in array arr with given key */
    public static String getCamInfoValue(String[] arr, final String key) {
        // Matches on the trimmed entry and returns the rest of it after the key, separator
        // included: for entry " ssid=home" and key "ssid" the result is "=home". The first
        // matching entry wins; no match or bad input gives "".
        if (TextUtils.isEmpty(key) || arr == null || arr.length <= 0) {
            return "";
        }
        for (String str : arr) {
            if (!TextUtils.isEmpty(str) && str.trim().startsWith(key)) {
                return str.trim().substring(key.length());
            }
        }
        return "";
    }

    /* query in array arr with given key */
    public static String getArrValueOfKey(String[] arr, final String key) {
        // Like getCamInfoValue but also drops the one character after the key: for entry "
        // ssid=home" and key "ssid" the result is "home". The first matching entry wins.
        if (TextUtils.isEmpty(key) || arr == null || arr.length <= 0) {
            return "";
        }
        for (String str : arr) {
            if (!TextUtils.isEmpty(str) && str.trim().startsWith(key)) {
                return str.trim().substring(key.length() + 1);
            }
        }
        return "";
    }

    /**
     * Checks whether an entry of the array starts with the given key
     *
     * @param arr array
     * @param key key to find
     * @return true: an entry starts with key,
     * otherwise false
     */
    public static boolean containsKey(String[] arr, final String key) {
        // Uses the same trimmed prefix match as the two value lookups, so a prefix like "ss" also
        // matches an entry starting "ssid".
        if (TextUtils.isEmpty(key) || arr == null || arr.length <= 0) {
            return false;
        }
        for (String str : arr) {
            if (!TextUtils.isEmpty(str) && str.trim().startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips the dots and compares the remaining digits as one long number: "2.0.5" becomes 205
     * and "2.0.4" becomes 204, so the result is true. Empty or non-numeric input is logged and
     * gives false.
     */
    public static boolean isFwVerGreaterThan(String newVer, String oldVer) {
        if (TextUtils.isEmpty(newVer) || TextUtils.isEmpty(oldVer)) {
            return false;
        }

        try {
            long lNew = Long.parseLong(newVer.replaceAll("\\.", ""));
            long lOld = Long.parseLong(oldVer.replaceAll("\\.", ""));

            return lNew > -1 && lNew > lOld;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * A null old version becomes -1, so any parseable new version counts as greater or equal; an
     * empty or non-numeric old version throws inside the try and gives false.
     */
    public static boolean isFwVerGreaterThanOrEqual(String newVer, String oldVer) {
        if (TextUtils.isEmpty(newVer)) {
            return false;
        }

        try {
            long lNew = Long.parseLong(newVer.replaceAll("\\.", ""));
            long lOld;

            if (oldVer != null) {
                lOld = Long.parseLong(oldVer.replaceAll("\\.", ""));
            } else {
                lOld = -1;
            }

            return lNew > -1 && lNew >= lOld;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Returns "" when there is no device, no firmware or an empty version, so callers never get
     * null.
     */
    public static String getCameraFwVersion(Device device) {
        if (device == null || device.getFirmware() == null || TextUtils.isEmpty(device.getFirmware().getVersion())) {
            return "";
        }

        return device.getFirmware().getVersion();
    }

    /**
     * hasPuInfo guards every step of the chain, so the version read below is non-empty.
     */
    public static String getPuFwVersion(Device device) {
        if (!hasPuInfo(device)) {
            return "";
        }

        return device.getPuFirmware().getVersion();
    }

    /**
     * Same guard and result as getPuFwVersion, for the offline device model.
     */
    public static String getPuFwVersionOffline(OfflineDevice device) {
        if (!hasPuInfoOffline(device)) {
            return "";
        }

        return device.getPuFirmware().getVersion();
    }

    /**
     * Requires a non-empty PU version before returning the PU model, so a model with no version
     * yields "".
     */
    public static String getPuModel(Device device) {
        if (!hasPuInfo(device)) {
            return "";
        }

        return device.getPuFirmware().getModel();
    }

    public static boolean hasPuInfo(Device device) {
        return device != null && device.getPuFirmware() != null && !TextUtils.isEmpty(device.getPuFirmware().getVersion());
    }

    public static boolean hasPuInfoOffline(OfflineDevice device) {
        return device != null && device.getPuFirmware() != null && !TextUtils.isEmpty(device.getPuFirmware().getVersion());
    }

    public static boolean isRepeaterVersionGreaterThan(String newVer, String oldVer) {
        if (TextUtils.isEmpty(newVer) || TextUtils.isEmpty(oldVer)) {
            return false;
        }

        // TextUtils.split treats its second argument as a regular expression, so the dot is
        // escaped to split on literal dots.
        String[] newVerSplit = TextUtils.split(newVer, "\\.");
        String[] oldVerSplit = TextUtils.split(oldVer, "\\.");

        if (newVerSplit.length < 4 || oldVerSplit.length < 4) {
            return false;
        }

        for (int i = 0; i < 4; i++) {
            int result = compareVersionSegments(newVerSplit[i], oldVerSplit[i]);
            if (result == 0) {
                continue;
            }

            if (result > 0) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * A null device counts as owned; a device is shared only when it carries an owner username.
     */
    public static boolean isOwnDevice(Device device) {
        return device == null || TextUtils.isEmpty(device.getOwnerUsername());
    }

    public static boolean isShareDevice(Device device) {
        return device != null && !TextUtils.isEmpty(device.getOwnerUsername());
    }

    /**
     * Compares one version segment: either digits only, or digits followed by a single letter.
     * Returns -1 when the segments are of different kinds or cannot be parsed.
     */
    private static int compareVersionSegments(String v1, String v2) {
        // Two all-digit segments compare numerically, so "12" is above "9". Mixed kinds fall
        // through to -1, so "12" against "3a" counts as lower.
        if (TextUtils.isDigitsOnly(v1) && TextUtils.isDigitsOnly(v2)) {
            try {
                int result = Integer.compare(Integer.parseInt(v1), Integer.parseInt(v2));
                return result;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return -1;
            }
        } else if (!TextUtils.isDigitsOnly(v1) && !TextUtils.isDigitsOnly(v2)) {
            try {
                // Splits off the final character as the letter and parses the rest as the number;
                // "3a" becomes 3 and 'a'.
                String v1Num = v1.substring(0, v1.length() - 1);
                char v1Char = v1.charAt(v1.length() - 1);

                String v2Num = v2.substring(0, v2.length() - 1);
                char v2Char = v2.charAt(v2.length() - 1);

                int result = Integer.compare(Integer.parseInt(v1Num), Integer.parseInt(v2Num));
                // Letters only break a numeric tie: "3a" against "3b" gives 3 equal, then 'a'
                // below 'b', so -1.
                if (result == 0) {
                    result = Character.compare(v1Char, v2Char);
                }

                return result;
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                return -1;
            }
        }

        return -1;
    }

    /**
     * Name sources in priority order: air-purifier product name, a non-empty PU model name, the
     * name DeviceCap derives from id and PU model, then DeviceCap with no model.
     */
    public static String getCameraModelName(final Device device) {
        if (device == null) {
            return "";
        }
        if (DeviceCap.isApDevice(device.getDeviceId())) {
            return AndroidApplication.getStringResource(R.string.ap_product_name);
        }

        if (device.getPuInfo() != null && !TextUtils.isEmpty(device.getPuInfo().getModelName())) {
            return device.getPuInfo().getModelName();
        }

        if (device.getPuFirmware() != null) {
            return DeviceCap.getModelName(AppApplication.getAppContext(), device.getDeviceId(), device.getPuFirmware().getModel());
        }

        return DeviceCap.getModelName(AppApplication.getAppContext(), device.getDeviceId(), null);
    }

    public static String getCameraModelNameByBrand() {
        return AndroidApplication.getStringResource(R.string.camera_model_name);
    }

    /**
     * A keep-alive session needs the device online, local or the ignore-offline setting on,
     * privacy mode not 1, keep-alive capability for its id, an unexpired plan and the app-wide
     * keep-alive setting enabled.
     */
    public static boolean allowKeepAliveSession(Device device) {
        if (device == null) {
            return false;
        }
        SharedPreferences pref = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        boolean ignoreOfflineStatus = pref.getBoolean("boolean_ignore_offline_status", false);
        boolean isConnectionCloudExpired = isConnectionCloudExpired(device);

        return (device.isOnline() || device.isInLocal() || ignoreOfflineStatus)
                && device.getPrivacyMode() != 1
                && DeviceCap.hasKeepAliveCapability(device.getDeviceId())
                && !isConnectionCloudExpired
                && AppUtils.keepAliveSettingEnabled();
    }

    /**
     * Works on a copy of the input list, so iteration runs over a snapshot of the devices passed
     * in. Returns an empty list for null or empty input.
     */
    public static List<P2pDevice> buildP2pDevices(List<Device> orgDevices) {
        List<P2pDevice> p2pDevices = new ArrayList<>();

        if (orgDevices == null || orgDevices.isEmpty()) {
            return p2pDevices;
        }

        List<Device> devices = new ArrayList<>(orgDevices);

        MqttPreferences mqttPrf = new MqttPreferences();

        // Region, MQTT and STUN hosts and relay mode are read once before the loop and shared by
        // every descriptor built here.
        SharedPreferences pref = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        String selectedRegion = pref.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String mqttServer = UrlUtils.getMqttUrl(selectedRegion);
        String stunServer = UrlUtils.getStunUrl(selectedRegion);

        boolean forceRelayMode = pref.getBoolean("boolean_force_relay_mode", false);

        pref.getBoolean("boolean_ignore_offline_status", false);

        SettingPreferences settingPrf = new SettingPreferences();

        settingPrf.getForceLocal();
        settingPrf.getForceLocalTimeout();

        for (Device device : devices) {
            // Devices failing allowKeepAliveSession get no descriptor, so the output can be
            // shorter than the input.
            if (!allowKeepAliveSession(device)) {
                continue;
            }

            String fwVersion;

            // A device without firmware gets a null version, which is also what the MQTT-scan
            // capability check receives.
            if (device.getFirmware() != null) {
                fwVersion = device.getFirmware().getVersion();
            } else {
                fwVersion = null;
            }

            String udid = device.getDeviceId();

            P2pDevice p2pDevice = new P2pDevice();
            p2pDevice.setRegistrationId(udid);
            p2pDevice.setFwVersion(fwVersion);
            p2pDevice.setMqttServer(mqttServer);
            p2pDevice.setMqttPort(UrlUtils.getMqttsPortDefault());
            p2pDevice.setStunServer(stunServer);
            p2pDevice.setStunPort(UrlUtils.getStunPortDefault());
            p2pDevice.setForceRelayMode(forceRelayMode);
            // Forced relay mode also skips local discovery, so both flags always carry the same
            // value.
            p2pDevice.setSkipLocalDiscovery(forceRelayMode);
            p2pDevice.setSupportTls(DeviceCap.supportTls());
            p2pDevice.setCapabilities(CameraUtils.getP2pCapabilitiesDefault(udid));
            // Client id, access key, secret key and app topic come from the stored MQTT
            // credentials and are the same for every device; only the device topic, local IP and
            // router SSID vary.
            p2pDevice.setClientId(mqttPrf.getMqttClientId());
            p2pDevice.setUserName(mqttPrf.getMqttAccessKey());
            p2pDevice.setPassword(mqttPrf.getMqttSecretKey());
            p2pDevice.setAppTopic(mqttPrf.getAppMqttTopic());
            p2pDevice.setDeviceTopic(device.getMqttTopic());
            p2pDevice.setDeviceLocalIp(device.getLocalIp());

            p2pDevice.setDeviceNetworkSsid(device.getRouter_ssid());
            p2pDevice.setSupportMqttScan(DeviceCap.supportMqttScan(udid, fwVersion));

            p2pDevices.add(p2pDevice);
        }

        return p2pDevices;
    }

    /**
     * Builds one descriptor without the keep-alive gate used by buildP2pDevices, and adds the soft
     * force-local decision. Returns null when the device or its id is null.
     */
    public static P2pDevice buildP2pDevice(Device device) {
        if (device == null || device.getDeviceId() == null) {
            return null;
        }

        MqttPreferences mqttPrf = new MqttPreferences();

        SharedPreferences pref = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        boolean forceRelayMode = pref.getBoolean("boolean_force_relay_mode", false);

        String selectedRegion = pref.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String mqttServer = UrlUtils.getMqttUrl(selectedRegion);
        String stunServer = UrlUtils.getStunUrl(selectedRegion);
        SettingPreferences settingPrf = new SettingPreferences();

        settingPrf.getForceLocal();
        long forceLocalTimeout = settingPrf.getForceLocalTimeout();

        String udid = device.getDeviceId();
        String fwVersion = null;
        if (device.getFirmware() != null) {
            fwVersion = device.getFirmware().getVersion();
        }

        P2pDevice p2pDevice = new P2pDevice();
        p2pDevice.setRegistrationId(udid);
        p2pDevice.setFwVersion(fwVersion);
        p2pDevice.setMqttServer(mqttServer);
        p2pDevice.setMqttPort(UrlUtils.getMqttsPortDefault());
        p2pDevice.setStunServer(stunServer);
        p2pDevice.setStunPort(UrlUtils.getStunPortDefault());
        p2pDevice.setForceRelayMode(forceRelayMode);
        p2pDevice.setSkipLocalDiscovery(forceRelayMode);
        p2pDevice.setSupportTls(DeviceCap.supportTls());
        p2pDevice.setCapabilities(CameraUtils.getP2pCapabilitiesDefault(udid));
        p2pDevice.setClientId(mqttPrf.getMqttClientId());
        p2pDevice.setUserName(mqttPrf.getMqttAccessKey());
        p2pDevice.setPassword(mqttPrf.getMqttSecretKey());
        p2pDevice.setAppTopic(mqttPrf.getAppMqttTopic());
        p2pDevice.setDeviceTopic(device.getMqttTopic());
        p2pDevice.setDeviceLocalIp(device.getLocalIp());

        // Soft force-local is enabled only when the setting is on, the phone is not on mobile
        // data, and both SSIDs are non-empty and equal ignoring case; every other case sets it off
        // with a timeout of 0.
        boolean forceLocal = settingPrf.getForceLocal();
        String currentSsid = NetworkUtils.getCurrentWifiSsid();
        String deviceSsid = device.getRouter_ssid();

        if (forceLocal) {
            if (!NetworkUtils.isConnectedWithMobileNetwork() && !TextUtils.isEmpty(currentSsid) && !TextUtils.isEmpty(deviceSsid) && currentSsid.equalsIgnoreCase(deviceSsid)) {
                Log.d("ForceLocal", "Force local enabled, app & device in same network, app ssid: " + currentSsid + ", cam ssid: " + deviceSsid);

                p2pDevice.setSoftForceLocal(true);
                p2pDevice.setSoftForceLocalTimeout(forceLocalTimeout);
            } else {
                p2pDevice.setSoftForceLocal(false);
                p2pDevice.setSoftForceLocalTimeout(0);
            }
        } else {
            p2pDevice.setSoftForceLocal(false);
            p2pDevice.setSoftForceLocalTimeout(0);
        }

        p2pDevice.setDeviceNetworkSsid(device.getRouter_ssid());
        p2pDevice.setSupportMqttScan(DeviceCap.supportMqttScan(udid, fwVersion));

        return p2pDevice;
    }

    /**
     * Keeps descriptors whose id has keep-alive capability. With the primary-only setting on, only
     * the one whose id matches the stored primary udid ignoring case is kept, and a missing
     * primary udid drops them all.
     */
    public static List<P2pDevice> filterP2pDevices(List<P2pDevice> p2pDevices) {
        List<P2pDevice> filterOutputs = new ArrayList<>();

        if (p2pDevices == null || p2pDevices.size() <= 0) {
            return filterOutputs;
        }

        SharedPreferences pref = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        boolean filterPrimaryStreamOnly = pref.getBoolean("boolean_primary_video_only", false);
        String primaryStreamUdid = pref.getString("String_primary_camera_udid", null);

        for (P2pDevice p2pDevice : p2pDevices) {
            // A device counts as primary whenever primary-only filtering is off; otherwise only on
            // an id match.
            boolean isPrimaryStream = !(filterPrimaryStreamOnly &&
                    (primaryStreamUdid == null || !primaryStreamUdid.equalsIgnoreCase(p2pDevice.getRegistrationId())));

            if (DeviceCap.hasKeepAliveCapability(p2pDevice.getRegistrationId()) && isPrimaryStream) {
                filterOutputs.add(p2pDevice);
            }
        }

        return filterOutputs;
    }

}
