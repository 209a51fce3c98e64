/*
 * Video bit-rate feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class VideoBitRateConfig extends BaseConfig {

    public VideoBitRateConfig() {
    }

    public VideoBitRateConfig(String min_ver) {
        super(min_ver);
    }

}
