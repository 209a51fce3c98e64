/*
 * A BaseConfig subtype storing only min_ver.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class WifiConfig extends BaseConfig {

    public WifiConfig(String min_ver) {
        super(min_ver);
    }

    /**
     * Implicitly calls super(), leaving min_ver null.
     */
    public WifiConfig() {
    }

}
