/*
 * Holds one min_ver string filled by Firebase or Gson, with a no-arg constructor for the mappers.
 * Several config classes extend it without adding fields.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

@IgnoreExtraProperties
public class BaseConfig {

    public BaseConfig() {
    }

    public BaseConfig(String min_ver) {
        this.min_ver = min_ver;
    }

    @SerializedName("min_ver")
    private String min_ver;

    public String getMin_ver() {
        return min_ver;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "min_ver %s", min_ver);
    }

}
