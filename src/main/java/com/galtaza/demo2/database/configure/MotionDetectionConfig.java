/*
 * Motion-detection feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class MotionDetectionConfig extends BaseConfig {

    public MotionDetectionConfig() {
    }

    public MotionDetectionConfig(String min_ver) {
        super(min_ver);
    }

}
