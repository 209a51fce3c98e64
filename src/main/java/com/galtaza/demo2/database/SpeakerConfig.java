/*
 * Holds two strings, min_ver and volume_control, mapped by Firebase or Gson. It mirrors
 * MicConfig's fields and does not extend BaseConfig.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

@IgnoreExtraProperties
public class SpeakerConfig {

    public SpeakerConfig() {
    }

    public SpeakerConfig(String min_ver, String volume_control) {
        this.min_ver = min_ver;
        this.volume_control = volume_control;
    }

    @SerializedName("min_ver")
    private String min_ver;
    @SerializedName("volume_control")
    private String volume_control;

    public String getMin_ver() {
        return min_ver;
    }

    public String getVolume_control() {
        return volume_control;
    }

    @Override
    public String toString() {
        // Locale.US fixes the formatting regardless of device locale; a field that was never set
        // prints as "null".
        return String.format(Locale.US, "min_ver %s, volume_control %s", min_ver, volume_control);
    }
}
