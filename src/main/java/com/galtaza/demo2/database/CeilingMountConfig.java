/*
 * Holds min_ver plus a boolean default_value, read by Firebase or Gson. It does not extend
 * BaseConfig, so it repeats its own min_ver field and getter.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

@IgnoreExtraProperties
public class CeilingMountConfig {

    public CeilingMountConfig() {
    }

    public CeilingMountConfig(String min_ver, boolean default_value) {
        this.min_ver = min_ver;
        this.default_value = default_value;
    }

    public String getMin_ver() {
        return min_ver;
    }

    /**
     * A primitive boolean, so it reads false when the no-arg constructor runs and nothing sets the
     * field.
     */
    public boolean getDefault_value() {
        return default_value;
    }

    @SerializedName("min_ver")
    private String min_ver;
    @SerializedName("default_value")
    private boolean default_value;

    @Override
    public String toString() {
        // String.valueOf turns the boolean into "true" or "false" for the %s slot.
        return String.format(Locale.US, "min_ver %s, default_value %s", min_ver, String.valueOf(default_value));
    }
}
