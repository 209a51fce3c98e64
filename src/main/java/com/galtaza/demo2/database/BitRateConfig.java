/*
 * A BaseConfig subtype with no fields of its own, so it stores only min_ver.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class BitRateConfig extends BaseConfig {

    public BitRateConfig() {
        super();
    }

    public BitRateConfig(String min_ver) {
        super(min_ver);
    }
}
