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
        mPreferences = context.getSharedPreferences(APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
    }
}
