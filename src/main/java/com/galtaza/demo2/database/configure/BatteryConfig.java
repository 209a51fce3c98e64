/*
 * Battery feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class BatteryConfig extends BaseConfig {

    public BatteryConfig() {
    }

    public BatteryConfig(String min_ver) {
        super(min_ver);
    }

}
