/*
 * Holds two strings, min_ver and volume_control, read by Firebase or Gson. It does not extend
 * BaseConfig, so it declares its own min_ver.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

@IgnoreExtraProperties
public class MicConfig {

    public MicConfig() {
    }

    public MicConfig(String min_ver, String volume_control) {
        this.min_ver = min_ver;
        this.volume_control = volume_control;
    }

    @SerializedName("min_ver")
    private String min_ver;

    public String getMin_ver() {
        return min_ver;
    }

    public String getVolume_control() {
        return volume_control;
    }

    @SerializedName("volume_control")
    private String volume_control;

    @Override
    public String toString() {
        // Locale.US keeps the formatted text the same whatever the device locale; either null
        // field prints as "null".
        return String.format(Locale.US, "min_ver %s, volume_control %s", min_ver, volume_control);
    }
}
