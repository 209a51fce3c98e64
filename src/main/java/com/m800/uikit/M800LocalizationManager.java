/*
 * Holds the app's display locale. It sets the JVM default locale and the context's resource
 * configuration, saves the language and country to shared preferences, and announces each change
 * with a local broadcast. On construction it restores a saved locale through the same path, so
 * that also broadcasts, and then fills a fixed list of three supported locales.
 */
package com.m800.uikit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.m800.uikit.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class M800LocalizationManager {

    /**
     * Intent action fired when local need to be changed.
     */
    public static final String ACTION_CHANGE_LOCALE = "com.m800.uikit.ACTION_CHANGE_LOCALE";

    /**
     * Preferences file name and keys that keep the chosen locale between runs.
     */
    private final String prefsName = "com.m800.uikit.M800LocalizationManager.language";

    private final String languageKey = "key_language";
    private final String countryKey = "key_country";

    private Context context;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Raw list filled once in the constructor; callers only ever receive an unmodifiable view of
     * it.
     */
    private final List supportedLocales = new ArrayList();

    public M800LocalizationManager(Context context) {
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);

        loadSavedLocale();
        initSupportedLocales();
    }

    private void initSupportedLocales() {
        supportedLocales.add(new Locale("en"));
        supportedLocales.add(Locale.SIMPLIFIED_CHINESE);
        supportedLocales.add(Locale.TRADITIONAL_CHINESE);
    }

    private void loadSavedLocale() {
        String language = SharedPrefsHelper.getSharedPrefsStringValue(context, prefsName, languageKey);
        String country = SharedPrefsHelper.getSharedPrefsStringValue(context, prefsName, countryKey);
        // When no language was saved nothing is restored, and the current default locale stays as
        // it is.
        if (!TextUtils.isEmpty(language)) {
            setLocale(new Locale(language, country));
        }
    }

    public Locale getLocale() {
        // Reads the JVM default, which setLocale changes, so a change to the default made anywhere
        // else in the process also shows here.
        return Locale.getDefault();
    }

    public List<Locale> getSupportedLocales() {

        return Collections.unmodifiableList(supportedLocales);
    }

    public void setLocale(Locale locale) {
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.locale = locale;

        context.getResources().updateConfiguration(configuration,
                context.getResources().getDisplayMetrics());
        // Saved from the new default rather than the argument; for Locale("zh", "TW") this stores
        // "zh" under the language key and "TW" under the country key.
        SharedPrefsHelper.saveToSharedPrefs(context, prefsName, languageKey, Locale.getDefault().getLanguage());
        SharedPrefsHelper.saveToSharedPrefs(context, prefsName, countryKey, Locale.getDefault().getCountry());

        // Activities built on the UIKit base activity listen for this action while resumed and
        // restart themselves to show the new language.
        Intent intent = new Intent(ACTION_CHANGE_LOCALE);
        localBroadcastManager.sendBroadcast(intent);
    }
}
