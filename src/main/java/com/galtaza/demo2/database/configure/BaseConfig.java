/*
 * Base for every feature config here: it holds one minimum-version string, which Gson fills from
 * the JSON key min_ver or the one-argument constructor sets.
 */
package com.galtaza.demo2.database.configure;

import com.google.gson.annotations.SerializedName;

/**
 * Contains the default information for config: min version support.
 */
public class BaseConfig {

    @SerializedName("min_ver")
    protected String min_ver;

    public BaseConfig() {
    }

    public String getMin_ver() {
        return min_ver;
    }

    @Override
    public String toString() {
        // Subclasses that don't override this inherit it, so they also print as BaseConfig{...}.
        return "BaseConfig{" +
                "min_ver='" + min_ver + '\'' +
                '}';
    }

    public BaseConfig(String min_ver) {
        this.min_ver = min_ver;
    }

}
