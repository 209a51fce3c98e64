/*
 * Sound-detection feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class SoundDetectionConfig extends BaseConfig {

    public SoundDetectionConfig() {
    }

    public SoundDetectionConfig(String min_ver) {
        super(min_ver);
    }

}
