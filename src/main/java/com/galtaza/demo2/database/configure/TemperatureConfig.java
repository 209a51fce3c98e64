/*
 * Temperature feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class TemperatureConfig extends BaseConfig {

    public TemperatureConfig() {
    }

    public TemperatureConfig(String min_ver) {
        super(min_ver);
    }

}
