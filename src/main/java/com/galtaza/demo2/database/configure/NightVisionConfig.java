/*
 * Night-vision feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class NightVisionConfig extends BaseConfig {

    public NightVisionConfig() {
    }

    public NightVisionConfig(String min_ver) {
        super(min_ver);
    }

}
