/*
 * Holds a single min_ver string like BaseConfig but does not extend it, so it cannot be passed
 * where a BaseConfig is expected.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

@IgnoreExtraProperties
public class VideoBitRateConfig {

    public VideoBitRateConfig() {
    }

    public VideoBitRateConfig(String min_ver) {
        this.min_ver = min_ver;
    }

    public String getMin_ver() {
        return min_ver;
    }

    @SerializedName("min_ver")
    private String min_ver;

    @Override
    public String toString() {
        // Prints "min_ver null" when the field was never set.
        return String.format(Locale.US, "min_ver %s", min_ver);
    }
}
