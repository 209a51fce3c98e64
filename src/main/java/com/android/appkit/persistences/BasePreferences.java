/*
 * Wraps the app's shared preference file for subclasses: each typed getter reads mPreferences with
 * the caller's default, and each putter opens an editor, writes one key and applies it.
 */
package com.android.appkit.persistences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's preference classes. They all share one preference file, and their keys start
 * with APPLICATION_PREFERENCES where they need to be told apart.
 */
public abstract class BasePreferences {

    public static final String APPLICATION_PREFERENCES = "APPLICATION_PREFERENCES";

    protected final SharedPreferences mPreferences;

    protected BasePreferences(Context context) {
        // Every subclass instance opens the same private file, so keys must differ across
        // subclasses or they overwrite each other.
        mPreferences = context.getSharedPreferences(APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Removes the keys this class keeps.
     */
    public abstract void clear();

    protected void remove(String key) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // sees the change but a failed disk write is not reported.
        mPreferences.edit().remove(key).apply();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    protected void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    protected int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    protected void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    protected long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    protected void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    protected String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    protected void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
