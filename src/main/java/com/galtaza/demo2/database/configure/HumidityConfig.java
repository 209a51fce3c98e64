/*
 * Humidity feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class HumidityConfig extends BaseConfig {

    public HumidityConfig() {
    }

    public HumidityConfig(String min_ver) {
        super(min_ver);
    }

}
