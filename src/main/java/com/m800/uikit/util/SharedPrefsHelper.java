package com.m800.uikit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in private shared preferences files.
 */
public class SharedPrefsHelper {

    private SharedPrefsHelper() {
    }

    private static SharedPreferences getPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or an empty string when there is none.
     */
    public static String getSharedPrefsStringValue(Context context, String prefsName, String key) {
        return getPrefs(context, prefsName).getString(key, "");
    }

    public static void saveToSharedPrefs(Context context, String prefsName, String key, String value) {
        getPrefs(context, prefsName).edit().putString(key, value).apply();
    }

    public static void clearSharedPrefs(Context context, String prefsName) {
        getPrefs(context, prefsName).edit().clear().apply();
    }
}
