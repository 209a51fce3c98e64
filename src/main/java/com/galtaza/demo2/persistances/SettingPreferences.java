/*
 * Stores app settings, session tokens and per-user or per-device UI flags in the shared
 * preferences held by BasePreferences, using typed get, put and clear methods keyed by string
 * constants. Sensitive strings go through EncryptionPreferences when written and are decrypted
 * when read: tokens, email, phone, user info JSON, last login name and password, and the
 * PREF_TY_PASS value. checkToEncryptOldValue upgrades older plaintext values once and records this
 * under a version key. Lists and objects are stored as Gson JSON, and the two order lists are
 * tagged with the last login user name so a different user's lists are dropped on read. clear and
 * clearUser remove session data on logout.
 */
package com.galtaza.demo2.persistances;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.fragments.homeevent.EventDeviceFilter;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Store application settings keys to shared preferences.
 */
public class SettingPreferences extends BasePreferences {
    /**
     * Tag used for the debug log line in checkToEncryptOldValue.
     */
    static final String LOG_TAG = SettingPreferences.class.getSimpleName();

    /**
     * Unlike most keys below, this one is stored under its bare literal, without the
     * APPLICATION_PREFERENCES prefix.
     */
    public static final String PREF_CHECK_APP_UPDATE_TIMESTAMP = "_CHECK_APP_UPDATE_TIMESTAMP";
    /**
     * Keys are built by joining APPLICATION_PREFERENCES from BasePreferences with a suffix.
     * Changing a suffix leaves any value already saved under the old key unreachable.
     */
    public static final String PREF_FIRST_RUN = APPLICATION_PREFERENCES + "_FIRST_RUN";
    public static final String PREF_REFRESH_TOKEN = APPLICATION_PREFERENCES + "_REFRESH_TOKEN";
    public static final String PREF_ACCESS_TOKEN = APPLICATION_PREFERENCES + "_ACCESS_TOKEN";
    public static final String PREF_USER_EMAIL = APPLICATION_PREFERENCES + "_USER_EMAIL";
    public static final String PREF_TY_ACCOUNT = APPLICATION_PREFERENCES + "_TY_ACCOUNT";
    public static final String PREF_TY_PASS = APPLICATION_PREFERENCES + "_TY_PASS";
    public static final String PREF_TY_ACCOUNT_COUNTRY_CODE = APPLICATION_PREFERENCES + "_TY_ACCOUNT_COUNTRY_CODE";
    public static final String PREF_USER_INFO = APPLICATION_PREFERENCES + "_USER_INFO";
    public static final String PREF_AUTO_LOGIN = APPLICATION_PREFERENCES + "_AUTO_LOGIN";
    public static final String PREF_SERVER_URL = APPLICATION_PREFERENCES + "_SERVER_URL";
    public static final String PREF_EVENT_START_DATE_FILTER = APPLICATION_PREFERENCES + "_EVENT_START_DATE_FILTER";
    public static final String PREF_EVENT_END_DATE_FILTER = APPLICATION_PREFERENCES + "_EVENT_START_END_FILTER";
    public static final String PREF_EVENT_DEVICE_FILTER = APPLICATION_PREFERENCES + "_EVENT_DEVICE_FILTER";
    public static final String PREF_EVENT_DEVICE_OBJECT_FILTER = APPLICATION_PREFERENCES + "_EVENT_DEVICE_OBJECT_FILTER";
    public static final String PREF_FIRST_SHOW_INNER = APPLICATION_PREFERENCES + "_SHOW_INNER";
    public static final String PREF_USE_OAUTH_LOGIN = APPLICATION_PREFERENCES + "_USE_OAUTH";
    public static final String PREF_USER_PHONE_NUMBER = APPLICATION_PREFERENCES + "_USER_NUMBER";

    public static final String PREF_SHOWCASE_DASHBOARD = APPLICATION_PREFERENCES + "_SHOWCASE_DASHBOARD";
    public static final String PREF_SHOWCASE_LIVE = APPLICATION_PREFERENCES + "_SHOWCASE_LIVE";
    public static final String PREF_SHOWCASE_LIVE_PRESET = APPLICATION_PREFERENCES + "_SHOWCASE_LIVE_PRESET";
    public static final String PREF_SHOWCASE_ZONE = APPLICATION_PREFERENCES + "_SHOWCASE_ZONE";
    public static final String PREF_PREVIEW_IN_MOBILE_NETWORK = APPLICATION_PREFERENCES + "_PREVIEW_IN_MOBILE_NETWORK";
    public static final String PREF_SHOW_LIVE_VIEW_HINT_BUTTON = APPLICATION_PREFERENCES + "_SHOW_LIVE_VIEW_HINT_BUTTON";

    public static final String PREF_MAX_DEVICE_NO = APPLICATION_PREFERENCES + "_MAX_DEVICE_NO";
    public static final String PREF_DASHBOARD_ADDITIONAL_TIPS_PATTERN_STARTED = APPLICATION_PREFERENCES + "_DASHBOARD_ADDITIONAL_TIPS_PATTERN_STARTED";
    /**
     * Most keys in this group that end in "_" act as prefixes: the per-user and per-device methods
     * append a user name or MAC before reading or writing.
     */
    public static final String PREF_SHOW_DASHBOARD_ADDITIONAL_TIPS = APPLICATION_PREFERENCES + "_SHOW_DASHBOARD_ADDITIONAL_TIPS_";
    public static final String PREF_SHOW_DASHBOARD_ADDITIONAL_TIPS_TRIGGER_TIME = APPLICATION_PREFERENCES + "_SHOW_DASHBOARD_ADDITIONAL_TIPS_TRIGGER_TIME_";
    public static final String PREF_SHOW_TWO_FACTOR_AUTH_TIPS = APPLICATION_PREFERENCES + "_SHOW_TWO_FACTOR_AUTH_TIPS_";
    public static final String PREF_SHOW_BLUE_LED_TIPS = APPLICATION_PREFERENCES + "_SHOW_BLUE_LED_TIPS_";
    public static final String PREF_USER_SUB_PLAN_URL = APPLICATION_PREFERENCES + "_USER_SUB_PLAN_URL";
    public static final String PREF_CLOUD_PLANS_CACHING_TIMESTAMP = APPLICATION_PREFERENCES + "_CLOUD_PLANS_CACHING_TIMESTAMP";
    public static final String PREF_BACKGROUND_MONITORING = APPLICATION_PREFERENCES + "_BACKGROUND_MONITORING";
    public static final String PREF_BACKGROUND_MONITORING_ACTIVE_DURATION = APPLICATION_PREFERENCES + "_BACKGROUND_MONITORING_ACTIVE_DURATION";

    public static final String ORDER_LIST = APPLICATION_PREFERENCES + "_ORDER_LIST";
    public static final String PREF_SMART_DEV_ORDER_LIST = APPLICATION_PREFERENCES + "_SMART_DEV_ORDER_LIST";
    public static final String PREF_SCHEDULE_TIP_1_SHOWN = APPLICATION_PREFERENCES + "_SCHEDULE_TIP_1_SHOWN";
    public static final String PREF_SCHEDULE_TIP_2_SHOWN = APPLICATION_PREFERENCES + "_SCHEDULE_TIP_2_SHOWN";

    /**
     * Records which encryption migration has run. Only checkToEncryptOldValue reads or writes it,
     * and a missing key reads as 0.
     */
    private static final String ENCRYPT_VERSION_KEY = APPLICATION_PREFERENCES + "_ENCRYPT_VERSION";
    public static final String PREF_NUMBER_LOG = APPLICATION_PREFERENCES + "_NUMBER_LOG";
    public static final String PREF_CHECK_TOTAL_SIZE_LOG = APPLICATION_PREFERENCES + "_CHECK_TOTAL_SIZE_LOG";
    public static final String PREF_NUMBER_TOTAL_LOG = APPLICATION_PREFERENCES + "_NUMBER_TOTAL_LOG";
    public static final String PREF_FIRST_TIME_COLLECT_LOG = APPLICATION_PREFERENCES + "_FIRST_TIME_COLLECT_LOG";
    public static final String PREF_EXPIRE_SHOWN = APPLICATION_PREFERENCES + "_EXPIRE_SHOWN_DATE";
    public static final String PREF_EXPIRE_TRIAL_SHOWN_DATE = APPLICATION_PREFERENCES + "_EXPIRE_TRIAL_SHOWN_DATE ";
    public static final String PREF_FORCE_LOCAL = APPLICATION_PREFERENCES + "_FOR_LOCAL";
    public static final String PREF_FORCE_LOCAL_TIMEOUT = APPLICATION_PREFERENCES + "_FOR_LOCAL_TIMEOUT";
    public static final String PREF_MELODY_PLAYBACK_DURATION = APPLICATION_PREFERENCES + "_MELODY_PLAYBACK_DURATION";

    /**
     * String.format with "%s%s" gives the same text as plain concatenation, so these keys follow
     * the same prefix scheme as the others.
     */
    public static final String PREFS_LATITUDE = String.format("%s%s", APPLICATION_PREFERENCES, "_REFS_LATITUDE");
    public static final String PREFS_LONGTITUDE = String.format("%s%s", APPLICATION_PREFERENCES, "_PREFS_LONGTITUDE");
    public static final String PREFS_LOCATION = String.format("%s%s", APPLICATION_PREFERENCES, "_PREFS_LOCATION");

    public static final String PREF_SHOWCASE_DASHBOARD_AP = APPLICATION_PREFERENCES + "_SHOWCASE_DASHBOARD_AP";
    public static final String PREF_SHOWCASE_DASHBOARD_HAND = APPLICATION_PREFERENCES + "_SHOWCASE_DASHBOARD_HAND";

    public static final String PREF_FIRST_TIME_SETUP_REPEATER = APPLICATION_PREFERENCES + "_FIRST_TIME_SETUP_REPEATER";

    public static final String PREF_SHOW_PICTURE_IN_PICTURE_TIPS = APPLICATION_PREFERENCES + "_SHOW_PICTURE_IN_PICTURE_TIPS_";
    public static final String PREF_SHOW_HAND = APPLICATION_PREFERENCES + "_SHOW_HAND";
    public static final String PREF_SHOW_PRIVACY_TIPS = APPLICATION_PREFERENCES + "_SHOW_PRIVACY_TIPS_";
    public static final String PREF_SHOW_BLUE_LED_TIPS_TRIGGER_TIME = APPLICATION_PREFERENCES + "_SHOW_BLUE_LED_TIPS_TRIGGER_TIME";
    public static final String PREF_SHOW_PIP_TIPS_TRIGGER_TIME = APPLICATION_PREFERENCES + "_SHOW_PIP_TIPS_TRIGGER_TIME";
    public static final String PREF_SHOW_PRIVACY_TIPS_TRIGGER_TIME = APPLICATION_PREFERENCES + "_SHOW_PRIVACY_TIPS_TRIGGER_TIME";

    public static final String PREF_SHOW_MAINTENANCE = APPLICATION_PREFERENCES + "_SHOW_MAINTENANCE_";
    public static final String PREF_SHOW_MAINTENANCE_TRIGGER_TIME = APPLICATION_PREFERENCES + "_SHOW_MAINTENANCE_TRIGGER_TIME_";

    public static final String PREF_APPEARANCE_MODE = APPLICATION_PREFERENCES + "_APPEARANCE_MODE";

    /**
     * Binds to the application object from AndroidApplication.getInstance(), so an instance can be
     * created without passing a Context.
     */
    public SettingPreferences() {
        super(AndroidApplication.getInstance());
    }

    /**
     * Null or empty stored values are skipped, so nothing is written for keys that were never set.
     * Otherwise the plaintext is replaced in place by its encrypted form under the same key.
     */
    private void encryptStoredValue(String key) {
        String storedValue = mPreferences.getString(key, null);
        if (!TextUtils.isEmpty(storedValue)) {
            String encodedValue = EncryptionPreferences.instance().encrypt(storedValue);
            mPreferences.edit().putString(key, encodedValue).apply();
        }
    }

    /**
     * A stored null and a stored empty string both return defaultValue without calling decrypt.
     * Any other stored text is passed to decrypt, so it must have been written by
     * putEncryptedValue or encryptStoredValue.
     */
    private String getDecryptedValue(String key, String defaultValue) {
        String encryptedValue = mPreferences.getString(key, null);
        if (!TextUtils.isEmpty(encryptedValue)) {
            return EncryptionPreferences.instance().decrypt(encryptedValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Raw key "ck_force_upd", shared only with markCheckForceUpdateTime. It reads 0 until that
     * method has run.
     */
    private long getForceUpdateTime() {
        return mPreferences.getLong("ck_force_upd", 0);
    }

    /**
     * Every secret setter funnels through here, so getDecryptedValue can always decrypt what was
     * written. apply() updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    private void putEncryptedValue(String key, String value) {
        mPreferences.edit().putString(key, EncryptionPreferences.instance().encrypt(value)).apply();
    }

    /**
     * Called only from putUserInfo, keeping the phone number readable by itself through
     * getUserPhoneNumber.
     */
    private void putEncryptedPhoneNumber(String phoneNumber) {
        putEncryptedValue(PREF_USER_PHONE_NUMBER, phoneNumber);
    }

    /**
     * Must run before the encrypted getters read values saved before encryption existed. Otherwise
     * decrypt would receive plaintext.
     */
    public void checkToEncryptOldValue() {
        int encryptVersion = mPreferences.getInt(ENCRYPT_VERSION_KEY, 0);
        Log.d(LOG_TAG, "encryptVersion: " + encryptVersion);
        // Only version 0 (which is also the value when the key is absent) re-encrypts the listed
        // keys. Any version below 1 is then raised to 1, so the migration runs at most once. A
        // second run would encrypt text that is already encrypted, and the getters would return
        // ciphertext.
        if (encryptVersion < 1) {
            if (encryptVersion == 0) {
                encryptStoredValue(PREF_REFRESH_TOKEN);
                encryptStoredValue(PREF_ACCESS_TOKEN);
                encryptStoredValue(PREF_USER_EMAIL);
                encryptStoredValue(PREF_USER_PHONE_NUMBER);
                encryptStoredValue(PREF_USER_INFO);
                encryptStoredValue("last_login_un");
                encryptStoredValue("last_login_pass");
            }
            // Setting the version after the loop means the seven keys are all rewritten before the
            // migration counts as done.
            mPreferences.edit().putInt(ENCRYPT_VERSION_KEY, 1).apply();
        }
    }

    /**
     * Removes session, filter and cached-plan keys one edit at a time. Keys not listed here
     * survive a clear: the last login user name and password, PREF_TY_PASS, both order lists, the
     * tip flags and the expiry token time.
     */
    @Override
    public void clear() {
        mPreferences.edit().remove(PREF_FIRST_RUN).apply();
        mPreferences.edit().remove(PREF_ACCESS_TOKEN).apply();
        mPreferences.edit().remove(PREF_SERVER_URL).apply();
        mPreferences.edit().remove(PREF_EVENT_START_DATE_FILTER).apply();
        mPreferences.edit().remove(PREF_EVENT_END_DATE_FILTER).apply();
        mPreferences.edit().remove(PREF_EVENT_DEVICE_FILTER).apply();
        mPreferences.edit().remove(PREF_EVENT_DEVICE_OBJECT_FILTER).apply();
        mPreferences.edit().remove(PREF_USER_PHONE_NUMBER).apply();
        mPreferences.edit().remove(PREF_USER_EMAIL).apply();
        remove(PREF_TY_ACCOUNT);
        remove(PREF_TY_ACCOUNT_COUNTRY_CODE);
        mPreferences.edit().remove(PREF_PREVIEW_IN_MOBILE_NETWORK).apply();
        mPreferences.edit().remove(PREF_USER_INFO).apply();
        remove(PREF_DASHBOARD_ADDITIONAL_TIPS_PATTERN_STARTED);
        remove(PREF_USER_SUB_PLAN_URL);
        remove(PREF_CLOUD_PLANS_CACHING_TIMESTAMP);

        // isAutoLogin defaults to true, so when no flag was ever saved the refresh token is kept.
        // Only an explicit putAutoLogin(false) makes clear drop both the flag and the refresh
        // token.
        if (!isAutoLogin()) {
            mPreferences.edit().remove(PREF_AUTO_LOGIN).apply();
            mPreferences.edit().remove(PREF_REFRESH_TOKEN).apply();
        }
    }

    /**
     * Removing the key makes isUsePasswordLogin return false, because that check looks only at
     * whether the key is present.
     */
    public void clearLastLoginPassword() {
        mPreferences.edit().remove("last_login_pass").apply();
    }

    public void clearRefreshToken() {
        mPreferences.edit().remove(PREF_REFRESH_TOKEN).apply();
    }

    /**
     * The per-MAC clear methods remove only the trigger time. The matching show flag stays as it
     * was.
     */
    public void clearShowBlueLedTipsTriggerTime(String mac) {
        remove(PREF_SHOW_BLUE_LED_TIPS_TRIGGER_TIME + mac);
    }

    public void clearShowDashboardAdditionalTipsTriggerTime(String userName) {
        remove(PREF_SHOW_DASHBOARD_ADDITIONAL_TIPS_TRIGGER_TIME + userName);
    }

    /**
     * Per-user keys join the prefix, userName, "_" and maintenanceId. For example, userName "ann"
     * and maintenanceId 2 give APPLICATION_PREFERENCES + "_SHOW_MAINTENANCE_ann_2". The put, get
     * and clear methods for one setting must build exactly the same key.
     */
    public void clearShowMaintenance(String userName, int maintenanceId) {
        remove(PREF_SHOW_MAINTENANCE + userName + "_" + maintenanceId);
    }

    /**
     * Builds the same user-name-plus-id key as putShowMaintenanceTriggerTime and
     * getShowMaintenanceTriggerTime.
     */
    public void clearShowMaintenanceTriggerTime(String userName, int maintenanceId) {
        remove(PREF_SHOW_MAINTENANCE_TRIGGER_TIME + userName + "_" + maintenanceId);
    }

    public void clearShowPIPTipsTriggerTime(String mac) {
        remove(PREF_SHOW_PIP_TIPS_TRIGGER_TIME + mac);
    }

    public void clearShowPrivacyTipsTriggerTime(String mac) {
        remove(PREF_SHOW_PRIVACY_TIPS_TRIGGER_TIME + mac);
    }

    /**
     * Removing "last_login_un" also means the next getOrderList or getSmartDeviceOrderList call
     * sees an empty current user name and deletes the stored list.
     */
    public void clearUser() {
        mPreferences.edit().remove(PREF_ACCESS_TOKEN).apply();
        mPreferences.edit().remove(PREF_USER_INFO).apply();

        mPreferences.edit().remove("last_login_un").apply();
        mPreferences.edit().remove("last_login_pass").apply();

        remove(PREF_TY_ACCOUNT);
        remove(PREF_TY_ACCOUNT_COUNTRY_CODE);
    }

    /**
     * Returns "" when no token is stored.
     */
    public String getAccessToken() {
        return getDecryptedValue(PREF_ACCESS_TOKEN, "");
    }

    /**
     * Returns 1 until putAppearanceMode saves another value.
     */
    public int getAppearanceMode() {
        return getInt(PREF_APPEARANCE_MODE, 1);
    }

    public int getBackgroundMonitoringActiveDuration() {
        return getInt(PREF_BACKGROUND_MONITORING_ACTIVE_DURATION, 3);
    }

    /**
     * Returns -1 when no timestamp has been saved yet.
     */
    public long getCheckAppUpdateTimestamp() {
        return getLong(PREF_CHECK_APP_UPDATE_TIMESTAMP, -1);
    }

    public boolean getCheckTotalSizeLog() {
        return getBoolean(PREF_CHECK_TOTAL_SIZE_LOG, false);
    }

    public long getCloudPlansCachingTime() {
        return getLong(PREF_CLOUD_PLANS_CACHING_TIMESTAMP, -1);
    }

    /**
     * Plain, unencrypted string read, returning "" when unset.
     */
    @Deprecated
    public String getEventDeviceFilter() {
        return mPreferences.getString(PREF_EVENT_DEVICE_FILTER, "");
    }

    /**
     * Returns null, never an empty list, when the key is absent or the JSON is malformed.
     * putEventDeviceObjectFilter removes the key for an empty list, so callers must treat null as
     * "no filter".
     */
    public List<EventDeviceFilter> getEventDeviceObjectFilter() {
        String jsonString = getString(PREF_EVENT_DEVICE_OBJECT_FILTER, null);
        if (jsonString != null) {
            Type type = null;
            try {
                // The anonymous TypeToken subclass keeps the generic type List<EventDeviceFilter>,
                // so Gson builds EventDeviceFilter elements rather than generic maps.
                type = new TypeToken<List<EventDeviceFilter>>() {
                }.getType();
                return new Gson().fromJson(jsonString, type);
            } catch (JsonSyntaxException jsonSyntaxException) {
                jsonSyntaxException.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns null when no end date filter is set. putEventEndDate turns "" into a removal, so ""
     * is never returned from here.
     */
    public String getEventEndDate() {
        return mPreferences.getString(PREF_EVENT_END_DATE_FILTER, null);
    }

    public String getEventStartDate() {
        return mPreferences.getString(PREF_EVENT_START_DATE_FILTER, null);
    }

    /**
     * Per-MAC date string, or "" when no dialog date has been stored for that MAC.
     */
    public String getExpireSoonDialogShown(String mac) {
        return getString(PREF_EXPIRE_SHOWN + mac, "");
    }

    /**
     * Raw "expiry_token_time" key, read as 0 until putExpiryAccessTokenTime runs.
     */
    public long getExpiryAccessTokenTime() {
        return mPreferences.getLong("expiry_token_time", 0);
    }

    public boolean getFirstTimeCollectLog() {
        return getBoolean(PREF_FIRST_TIME_COLLECT_LOG, true);
    }

    public boolean getForceLocal() {
        return getBoolean(PREF_FORCE_LOCAL, false);
    }

    /**
     * Returns 20000 until a value is saved. putForceLocalTimeout never saves a negative value.
     */
    public long getForceLocalTimeout() {
        return getLong(PREF_FORCE_LOCAL_TIMEOUT, 20000);
    }

    /**
     * The last login name and password live under raw, unprefixed keys and are decrypted on read.
     * Each returns "" when absent.
     */
    public String getLastLoginPassword() {
        return getDecryptedValue("last_login_pass", "");
    }

    public String getLastLoginUserName() {
        return getDecryptedValue("last_login_un", "");
    }

    public String getLatitude() {
        return getString(PREFS_LATITUDE, null);
    }

    public String getLocation() {
        return getString(PREFS_LOCATION, null);
    }

    public int getLogIndex() {
        return getInt(PREF_NUMBER_LOG, 0);
    }

    public int getLogNumberTotal() {
        return getInt(PREF_NUMBER_TOTAL_LOG, 0);
    }

    public String getLongtitude() {
        return getString(PREFS_LONGTITUDE, null);
    }

    /**
     * Returns 10 until putMaxDeviceNumber stores another limit.
     */
    public int getMaxDeviceNumber() {
        return mPreferences.getInt(PREF_MAX_DEVICE_NO, 10);
    }

    public int getMelodyPlaybackDuration() {
        return getInt(PREF_MELODY_PLAYBACK_DURATION, 15);
    }

    public List<Device> getOrderList() {
        Gson gson = new Gson();
        String json = mPreferences.getString(ORDER_LIST, null);

        if (json != null) {
            // Stored as "<user name>::::<json>"; only valid for the same user
            String[] storedInfos = json.split("::::");
            String currentUsername = getLastLoginUserName();
            // Example: stored "ann::::[...]" with current user "ann" parses the JSON. With current
            // user "bob", or no current user at all, the entry is deleted and null is returned.
            if (!TextUtils.isEmpty(currentUsername) && currentUsername.equals(storedInfos[0])) {
                Type type = new TypeToken<ArrayList<Device>>() {
                }.getType();
                // storedInfos[1] is the JSON text after the first separator, and Gson turns it
                // into an ArrayList of Device.
                return gson.fromJson(storedInfos[1], type);
            } else {
                // On a mismatch the entry is deleted, not just hidden, so switching users loses
                // the previous user's saved order.
                mPreferences.edit().remove(ORDER_LIST).apply();
                return null;
            }
        } else {
            return null;
        }
    }

    public boolean getPreviewInMobileNetwork() {
        return mPreferences.getBoolean(PREF_PREVIEW_IN_MOBILE_NETWORK, false);
    }

    public String getRefreshToken() {
        return getDecryptedValue(PREF_REFRESH_TOKEN, "");
    }

    /**
     * The show-tip getters default to true, so a tip counts as pending for a MAC until it is set
     * to false. The trigger-time getters default to -1 when nothing is stored.
     */
    public boolean getShowBlueLedTips(String mac) {
        return getBoolean(PREF_SHOW_BLUE_LED_TIPS + mac, true);
    }

    public long getShowBlueLedTipsTriggerTime(String mac) {
        return getLong(PREF_SHOW_BLUE_LED_TIPS_TRIGGER_TIME + mac, -1);
    }

    public boolean getShowDashboardAdditionalTips(String userName) {
        return getBoolean(PREF_SHOW_DASHBOARD_ADDITIONAL_TIPS + userName, true);
    }

    public long getShowDashboardAdditionalTipsTriggerTime(String userName) {
        return getLong(PREF_SHOW_DASHBOARD_ADDITIONAL_TIPS_TRIGGER_TIME + userName, -1);
    }

    public boolean getShowLiveViewHintButton() {
        return mPreferences.getBoolean(PREF_SHOW_LIVE_VIEW_HINT_BUTTON, true);
    }

    /**
     * Returns true and -1 by default, like the per-MAC tips, but the key combines userName and
     * maintenanceId as described on clearShowMaintenance.
     */
    public boolean getShowMaintenance(String userName, int maintenanceId) {
        return getBoolean(PREF_SHOW_MAINTENANCE + userName + "_" + maintenanceId, true);
    }

    public long getShowMaintenanceTriggerTime(String userName, int maintenanceId) {
        return getLong(PREF_SHOW_MAINTENANCE_TRIGGER_TIME + userName + "_" + maintenanceId, -1);
    }

    public long getShowPIPTipsTriggerTime(String mac) {
        return getLong(PREF_SHOW_PIP_TIPS_TRIGGER_TIME + mac, -1);
    }

    public boolean getShowPictureInPictureTips(String mac) {
        return getBoolean(PREF_SHOW_PICTURE_IN_PICTURE_TIPS + mac, true);
    }

    public boolean getShowPrivacyTips(String mac) {
        return getBoolean(PREF_SHOW_PRIVACY_TIPS + mac, true);
    }

    public long getShowPrivacyTipsTriggerTime(String mac) {
        return getLong(PREF_SHOW_PRIVACY_TIPS_TRIGGER_TIME + mac, -1);
    }

    public boolean getShowTwoFactorAuthTips() {
        return getBoolean(PREF_SHOW_TWO_FACTOR_AUTH_TIPS, true);
    }

    /**
     * Uses the same "<user name>::::<json>" scheme as getOrderList, but parses a List of String. A
     * missing or different current user deletes the entry and returns null.
     */
    public List<String> getSmartDeviceOrderList() {
        Gson gson = new Gson();
        String json = mPreferences.getString(PREF_SMART_DEV_ORDER_LIST, null);

        if (json != null) {
            String[] storedInfos = json.split("::::");
            String currentUsername = getLastLoginUserName();
            if (!TextUtils.isEmpty(currentUsername) && currentUsername.equals(storedInfos[0])) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return gson.fromJson(storedInfos[1], type);
            } else {
                mPreferences.edit().remove(PREF_SMART_DEV_ORDER_LIST).apply();
                return null;
            }
        } else {
            return null;
        }
    }

    public String getTrialExpireSoonDialogShownDate(String mac) {
        return getString(PREF_EXPIRE_TRIAL_SHOWN_DATE + mac, "");
    }

    /**
     * Unlike the other decrypted getters, this one defaults to null rather than "" when no email
     * is stored.
     */
    public String getUserEmail() {
        return getDecryptedValue(PREF_USER_EMAIL, null);
    }

    /**
     * With nothing stored, getDecryptedValue returns "", and Gson yields null for empty input, so
     * the result is still null. Malformed JSON is logged and also gives null.
     */
    public UserInfo getUserInfo() {
        String userInfo = getDecryptedValue(PREF_USER_INFO, "");
        if (userInfo != null) {
            try {
                return new Gson().fromJson(userInfo, UserInfo.class);
            } catch (JsonSyntaxException jsonSyntaxException) {
                jsonSyntaxException.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns "" when no phone number was saved, for example before any putUserInfo call.
     */
    public String getUserPhoneNumber() {
        return getDecryptedValue(PREF_USER_PHONE_NUMBER, "");
    }

    public String getUserSubPlanUrl() {
        return getString(PREF_USER_SUB_PLAN_URL, null);
    }

    /**
     * Returns true once the current wall-clock time is at or past the value stored by
     * markCheckForceUpdateTime, and also when nothing is stored (0). Example: stored 1000 and now
     * 1500 gives an interval of 500, so true. Stored 2000 and now 1500 gives -500, so false.
     */
    public boolean hasToCheckUpdateVersion() {
        long updateTime = getForceUpdateTime();
        long interval = System.currentTimeMillis() - updateTime;
        return interval >= 0;
    }

    /**
     * Defaults to true, and clear reads this before deciding whether to keep the refresh token.
     */
    public boolean isAutoLogin() {
        return mPreferences.getBoolean(PREF_AUTO_LOGIN, true);
    }

    public boolean isBackgroundMonitoringEnabled() {
        return getBoolean(PREF_BACKGROUND_MONITORING, false);
    }

    public boolean isDashboardAdditionalTipsPatternStarted() {
        return getBoolean(PREF_DASHBOARD_ADDITIONAL_TIPS_PATTERN_STARTED, false);
    }

    public boolean isFirstRun() {
        return mPreferences.getBoolean(PREF_FIRST_RUN, true);
    }

    public boolean isFirstTimeSetupRepeater() {
        return getBoolean(PREF_FIRST_TIME_SETUP_REPEATER, true);
    }

    public boolean isInnerMenuDisplayed() {
        return mPreferences.getBoolean(PREF_FIRST_SHOW_INNER, false);
    }

    public boolean isScheduleTip1Shown() {
        return getBoolean(PREF_SCHEDULE_TIP_1_SHOWN, false);
    }

    public boolean isScheduleTip2Shown() {
        return getBoolean(PREF_SCHEDULE_TIP_2_SHOWN, false);
    }

    public boolean isShowHand() {
        return mPreferences.getBoolean(PREF_SHOW_HAND, false);
    }

    public boolean isShowcaseDashboardAPShown() {
        return mPreferences.getBoolean(PREF_SHOWCASE_DASHBOARD_AP, false);
    }

    public boolean isShowcaseDashboardShown() {
        return mPreferences.getBoolean(PREF_SHOWCASE_DASHBOARD, true);
    }

    public boolean isShowcaseHandDashboardShown() {
        return mPreferences.getBoolean(PREF_SHOWCASE_DASHBOARD_HAND, false);
    }

    public boolean isShowcaseLiveShown() {
        return mPreferences.getBoolean(PREF_SHOWCASE_LIVE, false);
    }

    public boolean isShowcasePresetShown() {
        return mPreferences.getBoolean(PREF_SHOWCASE_LIVE_PRESET, false);
    }

    public boolean isShowcaseZoneShown() {
        return mPreferences.getBoolean(PREF_SHOWCASE_ZONE, false);
    }

    /**
     * Checks only that the key exists, whatever value it holds. It is true as soon as
     * putLastLoginPassword has run, until clearLastLoginPassword or clearUser removes the key.
     */
    public boolean isUsePasswordLogin() {
        return mPreferences.contains("last_login_pass");
    }

    /**
     * Stores the given value unchanged. A value later than the current time suppresses
     * hasToCheckUpdateVersion until the clock reaches it.
     */
    public void markCheckForceUpdateTime(long minusSpendTime) {
        mPreferences.edit().putLong("ck_force_upd", minusSpendTime).apply();
    }

    /**
     * Encrypted on write. getAccessToken decrypts it, and clear and clearUser remove it.
     */
    public void putAccessToken(String accessToken) {
        putEncryptedValue(PREF_ACCESS_TOKEN, accessToken);
    }

    public void putAppearanceMode(int appearanceMode) {
        putInt(PREF_APPEARANCE_MODE, appearanceMode);
    }

    public void putAutoLogin(boolean autoLogin) {
        mPreferences.edit().putBoolean(PREF_AUTO_LOGIN, autoLogin).apply();
    }

    public void putBackgroundMonitoringActiveDuration(int backgroundMonitoringActiveDuration) {
        putInt(PREF_BACKGROUND_MONITORING_ACTIVE_DURATION, backgroundMonitoringActiveDuration);
    }

    public void putBackgroundMonitoringEnabled(boolean backgroundMonitoringEnabled) {
        putBoolean(PREF_BACKGROUND_MONITORING, backgroundMonitoringEnabled);
    }

    public void putCheckAppUpdateTimestamp(long timestamp) {
        putLong(PREF_CHECK_APP_UPDATE_TIMESTAMP, timestamp);
    }

    public void putCheckTotalSizeLog(boolean isChecked) {
        mPreferences.edit().putBoolean(PREF_CHECK_TOTAL_SIZE_LOG, isChecked).apply();
    }

    public void putCloudPlansCachingTime(long cloudPlansCachingTime) {
        putLong(PREF_CLOUD_PLANS_CACHING_TIMESTAMP, cloudPlansCachingTime);
    }

    public void putDashboardAdditionalTipsPatternStarted(boolean started) {
        putBoolean(PREF_DASHBOARD_ADDITIONAL_TIPS_PATTERN_STARTED, started);
    }

    @Deprecated
    public void putEventDeviceFilter(String deviceId) {
        mPreferences.edit().putString(PREF_EVENT_DEVICE_FILTER, deviceId).apply();
    }

    /**
     * A null or empty list removes the key instead of storing "[]", so the getter reports no
     * filter as null.
     */
    public void putEventDeviceObjectFilter(List<EventDeviceFilter> deviceFilters) {
        if (deviceFilters != null && !deviceFilters.isEmpty()) {
            // Use Gson to save to string
            String jsonString = new Gson().toJson(deviceFilters);
            putString(PREF_EVENT_DEVICE_OBJECT_FILTER, jsonString);
        } else {
            // Nothing to save => remove!
            remove(PREF_EVENT_DEVICE_OBJECT_FILTER);
        }
    }

    public void putEventEndDate(String endDateString) {
        // startDateString and endDateString must be non-null, because isEmpty is called on them.
        // An empty string is turned into null here.
        if (endDateString.isEmpty()) {
            endDateString = null;
        }
        // SharedPreferences.Editor.putString with a null value removes the key, so an empty end
        // date clears the filter and getEventEndDate returns null.
        mPreferences.edit().putString(PREF_EVENT_END_DATE_FILTER, endDateString).apply();
    }

    public void putEventStartDate(String startDateString) {
        if (startDateString.isEmpty()) {
            startDateString = null;
        }
        mPreferences.edit().putString(PREF_EVENT_START_DATE_FILTER, startDateString).apply();
    }

    /**
     * Per-MAC plain string. The matching getter returns "" until this is called for that MAC.
     */
    public void putExpireSoonDialogShown(String mac, String date) {
        mPreferences.edit().putString(PREF_EXPIRE_SHOWN + mac, date).apply();
    }

    public void putExpiryAccessTokenTime(long expiryTime) {
        mPreferences.edit().putLong("expiry_token_time", expiryTime).apply();
    }

    public void putFirstRun(boolean firstRun) {
        mPreferences.edit().putBoolean(PREF_FIRST_RUN, firstRun).apply();
    }

    public void putFirstTimeCollectLog(boolean firstTime) {
        mPreferences.edit().putBoolean(PREF_FIRST_TIME_COLLECT_LOG, firstTime).apply();
    }

    public void putFirstTimeSetupRepeater(boolean firstTime) {
        putBoolean(PREF_FIRST_TIME_SETUP_REPEATER, firstTime);
    }

    public void putForceLocal(boolean forceLocal) {
        putBoolean(PREF_FORCE_LOCAL, forceLocal);
    }

    /**
     * Negative timeouts are ignored and the previous value stays. 0 is accepted.
     */
    public void putForceLocalTimeout(long forceLocalTimeout) {
        if (forceLocalTimeout >= 0) {
            putLong(PREF_FORCE_LOCAL_TIMEOUT, forceLocalTimeout);
        }
    }

    public void putInnerMenuDisplayed(boolean shown) {
        mPreferences.edit().putBoolean(PREF_FIRST_SHOW_INNER, shown).apply();
    }

    public void putLastLoginPassword(String password) {
        putEncryptedValue("last_login_pass", password);
    }

    public void putLastLoginUserName(String userName) {
        putEncryptedValue("last_login_un", userName);
    }

    public void putLatitude(String latitude) {
        mPreferences.edit().putString(PREFS_LATITUDE, latitude).apply();
    }

    public void putLocation(String location) {
        mPreferences.edit().putString(PREFS_LOCATION, location).apply();
    }

    public void putLogIndex(int index) {
        mPreferences.edit().putInt(PREF_NUMBER_LOG, index).apply();
    }

    public void putLogNumberTotal(int total) {
        mPreferences.edit().putInt(PREF_NUMBER_TOTAL_LOG, total).apply();
    }

    public void putLongtitude(String longtitude) {
        mPreferences.edit().putString(PREFS_LONGTITUDE, longtitude).apply();
    }

    public void putMaxDeviceNumber(int maxDeviceNo) {
        mPreferences.edit().putInt(PREF_MAX_DEVICE_NO, maxDeviceNo).apply();
    }

    /**
     * Negative durations are ignored, leaving the earlier value or the default 15. 0 is stored.
     */
    public void putMelodyPlaybackDuration(int melodyPlaybackDuration) {
        if (melodyPlaybackDuration > -1)
            putInt(PREF_MELODY_PLAYBACK_DURATION, melodyPlaybackDuration);
    }

    /**
     * getOrderList parses the JSON as a list of Device, so the list saved here must serialize to
     * that shape to read back.
     */
    public void putOrderList(List<? extends Serializable> orderList) {
        Gson gson = new Gson();
        String json = gson.toJson(orderList);
        // The current last login user name prefixes the JSON. If none is stored the prefix is
        // empty, and getOrderList deletes the entry on its next read because an empty user name
        // never matches.
        mPreferences.edit().putString(ORDER_LIST, getLastLoginUserName() + "::::" + json).apply();
    }

    public void putPreviewInMobileNetwork(boolean status) {
        mPreferences.edit().putBoolean(PREF_PREVIEW_IN_MOBILE_NETWORK, status).apply();
    }

    public void putRefreshToken(String refreshToken) {
        putEncryptedValue(PREF_REFRESH_TOKEN, refreshToken);
    }

    /**
     * Writes the key that getShowBlueLedTips reads, prefix plus MAC.
     */
    public void putShowBluLedTips(String mac, boolean showTips) {
        putBoolean(PREF_SHOW_BLUE_LED_TIPS + mac, showTips);
    }

    public void putShowBlueLedTipsTriggerTime(String mac, long time) {
        putLong(PREF_SHOW_BLUE_LED_TIPS_TRIGGER_TIME + mac, time);
    }

    public void putShowDashboardAdditionalTips(String userName, boolean show) {
        putBoolean(PREF_SHOW_DASHBOARD_ADDITIONAL_TIPS + userName, show);
    }

    public void putShowDashboardAdditionalTipsTriggerTime(String userName, long time) {
        putLong(PREF_SHOW_DASHBOARD_ADDITIONAL_TIPS_TRIGGER_TIME + userName, time);
    }

    public void putShowHand(boolean value) {
        mPreferences.edit().putBoolean(PREF_SHOW_HAND, value).apply();
    }

    public void putShowLiveViewHintButton(boolean status) {
        mPreferences.edit().putBoolean(PREF_SHOW_LIVE_VIEW_HINT_BUTTON, status).apply();
    }

    /**
     * Must build the same userName + "_" + maintenanceId key as getShowMaintenance and
     * clearShowMaintenance.
     */
    public void putShowMaintenance(String userName, int maintenanceId, boolean show) {
        putBoolean(PREF_SHOW_MAINTENANCE + userName + "_" + maintenanceId, show);
    }

    public void putShowMaintenanceTriggerTime(String userName, int maintenanceId, long time) {
        putLong(PREF_SHOW_MAINTENANCE_TRIGGER_TIME + userName + "_" + maintenanceId, time);
    }

    public void putShowPIPTipsTriggerTime(String mac, long time) {
        putLong(PREF_SHOW_PIP_TIPS_TRIGGER_TIME + mac, time);
    }

    public void putShowPictureInPictureTips(String mac, boolean showTips) {
        putBoolean(PREF_SHOW_PICTURE_IN_PICTURE_TIPS + mac, showTips);
    }

    public void putShowPrivacyTips(String mac, boolean showTips) {
        putBoolean(PREF_SHOW_PRIVACY_TIPS + mac, showTips);
    }

    public void putShowPrivacyTipsTriggerTime(String mac, long time) {
        putLong(PREF_SHOW_PRIVACY_TIPS_TRIGGER_TIME + mac, time);
    }

    public void putShowTwoFactorAuthTips(boolean show) {
        putBoolean(PREF_SHOW_TWO_FACTOR_AUTH_TIPS, show);
    }

    public void putShowcaseDashboardAPShown(boolean shown) {
        mPreferences.edit().putBoolean(PREF_SHOWCASE_DASHBOARD_AP, shown).apply();
    }

    public void putShowcaseDashboardShown(boolean shown) {
        mPreferences.edit().putBoolean(PREF_SHOWCASE_DASHBOARD, shown).apply();
    }

    public void putShowcaseHanDashboardShown(boolean shown) {
        mPreferences.edit().putBoolean(PREF_SHOWCASE_DASHBOARD_HAND, shown).apply();
    }

    public void putShowcaseLiveShown(boolean shown) {
        mPreferences.edit().putBoolean(PREF_SHOWCASE_LIVE, shown).apply();
    }

    public void putShowcasePresetShown(boolean shown) {
        mPreferences.edit().putBoolean(PREF_SHOWCASE_LIVE_PRESET, shown).apply();
    }

    public void putShowcaseZoneShown(boolean shown) {
        mPreferences.edit().putBoolean(PREF_SHOWCASE_ZONE, shown).apply();
    }

    /**
     * Same user tagging as putOrderList, so saving with no last login user name leaves an entry
     * that getSmartDeviceOrderList deletes on read.
     */
    public void putSmartDeviceOrderList(List<String> orderLists) {
        Gson gson = new Gson();
        String json = gson.toJson(orderLists);
        mPreferences.edit().putString(PREF_SMART_DEV_ORDER_LIST, getLastLoginUserName() + "::::" + json).apply();
    }

    public void putTrialExpireSoonDialogShownDate(String mac, String shownDate) {
        mPreferences.edit().putString(PREF_EXPIRE_TRIAL_SHOWN_DATE + mac, shownDate).apply();
    }

    public void putTyAccount(String tyAccount) {
        putString(PREF_TY_ACCOUNT, tyAccount);
    }

    public void putTyAccountCountryCode(String countryCode) {
        putString(PREF_TY_ACCOUNT_COUNTRY_CODE, countryCode);
    }

    /**
     * Stored encrypted, while the account name and country code next to it are stored as plain
     * strings.
     */
    public void putTyPass(String tyPass) {
        putEncryptedValue(PREF_TY_PASS, tyPass);
    }

    public void putUserEmail(String email) {
        putEncryptedValue(PREF_USER_EMAIL, email);
    }

    /**
     * Phone and email are written to their own encrypted keys first, so getUserPhoneNumber and
     * getUserEmail work without parsing the JSON. The whole object is then stored as encrypted
     * JSON.
     */
    public void putUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            putEncryptedPhoneNumber(userInfo.getPhoneNumber());
            putUserEmail(userInfo.getEmail());

            // Use Gson to save to string
            String jsonString = new Gson().toJson(userInfo);
            putEncryptedValue(PREF_USER_INFO, jsonString);
        } else {
            // A null userInfo removes only the JSON entry. Phone number and email saved earlier
            // stay in place.
            mPreferences.edit().remove(PREF_USER_INFO).apply();
        }
    }

    public void putUserSubPlanUrl(String userSubPlanUrl) {
        putString(PREF_USER_SUB_PLAN_URL, userSubPlanUrl);
    }

    /**
     * Removes the saved order whatever user it was tagged with. removeSmartDeviceOrderList does
     * the same for the smart device list.
     */
    public void removeOrderList() {
        mPreferences.edit().remove(ORDER_LIST).apply();
    }

    public void removeSmartDeviceOrderList() {
        mPreferences.edit().remove(PREF_SMART_DEV_ORDER_LIST).apply();
    }

    public void setScheduleTip1Shown(boolean scheduleTip1Shown) {
        putBoolean(PREF_SCHEDULE_TIP_1_SHOWN, scheduleTip1Shown);
    }

    public void setScheduleTip2Shown(boolean scheduleTip2Shown) {
        putBoolean(PREF_SCHEDULE_TIP_2_SHOWN, scheduleTip2Shown);
    }
}
