/*
 * Video frame-rate feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class VideoFrameRateConfig extends BaseConfig {

    public VideoFrameRateConfig() {
    }

    public VideoFrameRateConfig(String min_ver) {
        super(min_ver);
    }

}
