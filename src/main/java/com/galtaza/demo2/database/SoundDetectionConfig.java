/*
 * Subclass of BaseConfig that adds nothing beyond min_ver.
 */
package com.galtaza.demo2.database;

public class SoundDetectionConfig extends BaseConfig {

    public SoundDetectionConfig() {
        super();
    }

    public SoundDetectionConfig(String min_ver) {
        super(min_ver);
    }
}
