/*
 * Bit-rate feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class BitRateConfig extends BaseConfig {

    public BitRateConfig() {
    }

    public BitRateConfig(String min_ver) {
        super(min_ver);
    }

}
