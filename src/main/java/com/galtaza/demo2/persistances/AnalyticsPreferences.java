/*
 * Stores three values about an account registration (the username, a start time and a success
 * flag) in the preference store supplied by the base class. Each value has its own fixed key and a
 * typed getter and setter.
 */
package com.galtaza.demo2.persistances;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;

public class AnalyticsPreferences extends BasePreferences {
    public static final String PREF_REGISTER_USERNAME = "_REGISTER_USERNAME";
    public static final String PREF_REGISTER_ACCOUNT_START_TIME = "_REGISTER_ACCOUNT_START_TIME";
    public static final String PREF_REGISTER_ACCOUNT_SUCCESS = "_REGISTER_ACCOUNT_SUCCESS";

    public AnalyticsPreferences() {
        super(AndroidApplication.getInstance());
    }

    @Override
    public void clear() {
        remove(PREF_REGISTER_USERNAME);
        remove(PREF_REGISTER_ACCOUNT_START_TIME);
        remove(PREF_REGISTER_ACCOUNT_SUCCESS);
    }

    public long getRegisterAccountStartTime() {
        // Returns -1 when no start time has been saved.
        return getLong(PREF_REGISTER_ACCOUNT_START_TIME, -1);
    }

    public String getRegisterUsername() {
        // Returns null when no username has been saved.
        return getString(PREF_REGISTER_USERNAME, null);
    }

    public boolean isRegisterAccountSuccess() {
        return getBoolean(PREF_REGISTER_ACCOUNT_SUCCESS, false);
    }

    public void putRegisterAccountStartTime(long startTime) {
        putLong(PREF_REGISTER_ACCOUNT_START_TIME, startTime);
    }

    public void putRegisterAccountSuccess(boolean success) {
        putBoolean(PREF_REGISTER_ACCOUNT_SUCCESS, success);
    }

    public void putRegisterUsername(String username) {
        putString(PREF_REGISTER_USERNAME, username);
    }
}
