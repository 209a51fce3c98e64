/*
 * Holds app-wide display and playback settings in one lazily created shared instance. Most values
 * are read from the preference store on each call and written back with apply(). The temperature
 * unit is the exception: it is read once at construction into a field, and setTemperatureCelcius
 * updates the field and the store together so useTemperatureCelcius stays in step without another
 * read.
 */
package com.galtaza.demo2.persistances;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.utils.AppUtils;

public class AppSettingPreferences extends BasePreferences {

    public static final String PREF_USE_TEMPERATURE_CELCIUS = "temperature_celcius";
    public static final String PREF_USE_HARDWARE_DECODER = APPLICATION_PREFERENCES + "_USE_HARDWARE_DECODER";
    public static final String PREF_PREVIEW_OUTDOOR_SECURITY_ENABLED = APPLICATION_PREFERENCES + "_PREVIEW_OUTDOOR_SECURITY_ENABLED";

    public static final String PICTURE_IN_PICTURE = "picture_in_picture";
    public static final boolean PICTURE_IN_PICTURE_DEFAULT = false;

    public static final String NATURAL_PTZ_DIRECTION = "natural_ptz_direction";
    public static final boolean NATURAL_PTZ_DIRECTION_DEFAULT = true;

    public static final boolean USE_HW_DECODE_DEFAULT = false;

    boolean temperatureCelcius;
    private static AppSettingPreferences instance;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AppSettingPreferences instance() {
        if (instance == null) {
            instance = new AppSettingPreferences();
        }
        return instance;
    }

    private AppSettingPreferences() {
        super(AndroidApplication.getInstance());
        // The Celsius default is the opposite of AppUtils.shouldUseFahrenheitUnit(), and a saved
        // value takes precedence over it.
        boolean shouldDefaultCelcius = !AppUtils.shouldUseFahrenheitUnit();
        temperatureCelcius = mPreferences.getBoolean(PREF_USE_TEMPERATURE_CELCIUS, shouldDefaultCelcius);
    }

    public boolean getPreviewEnabled() {
        // Reads the hardware-decoder key and returns false when that key was never written.
        return mPreferences.getBoolean(PREF_USE_HARDWARE_DECODER, USE_HW_DECODE_DEFAULT);
    }

    public boolean getPreviewOutdoorSecurityEnabled() {
        // Also defaults to false, through the same constant as the decoder setting.
        return mPreferences.getBoolean(PREF_PREVIEW_OUTDOOR_SECURITY_ENABLED
                , USE_HW_DECODE_DEFAULT);
    }

    public boolean isNaturalPtzDirectionEnabled() {
        return mPreferences.getBoolean(NATURAL_PTZ_DIRECTION, NATURAL_PTZ_DIRECTION_DEFAULT);
    }

    public boolean isPictureInPictureEnabled() {
        return mPreferences.getBoolean(PICTURE_IN_PICTURE, PICTURE_IN_PICTURE_DEFAULT);
    }

    public void putPreviewEnabled(boolean enabled) {
        mPreferences.edit()
                .putBoolean(PREF_USE_HARDWARE_DECODER, enabled)
                .apply();
    }

    public void putPreviewOutdoorSecurityEnabled(boolean enabled) {
        mPreferences.edit()
                .putBoolean(PREF_PREVIEW_OUTDOOR_SECURITY_ENABLED, enabled)
                .apply();
    }

    public void setNaturalPtzDirectionEnabled(boolean enabled) {
        mPreferences.edit()
                .putBoolean(NATURAL_PTZ_DIRECTION, enabled)
                .apply();
    }

    public void setPictureInPictureEnabled(boolean enabled) {
        mPreferences.edit()
                .putBoolean(PICTURE_IN_PICTURE, enabled)
                .apply();
    }

    public void setTemperatureCelcius(boolean celcius) {
        // The field is updated before the write because useTemperatureCelcius reads only the
        // field.
        this.temperatureCelcius = celcius;
        mPreferences.edit()
                .putBoolean(PREF_USE_TEMPERATURE_CELCIUS, celcius)
                .apply();
    }

    public boolean useTemperatureCelcius() {
        return temperatureCelcius;
    }

    @Override
    public void clear() {

    }
}
