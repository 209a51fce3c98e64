/*
 * A BaseConfig subtype with no fields of its own, so it stores only min_ver.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class BatteryConfig extends BaseConfig {

    public BatteryConfig() {
        super();
    }

    public BatteryConfig(String min_ver) {
        super(min_ver);
    }
}
