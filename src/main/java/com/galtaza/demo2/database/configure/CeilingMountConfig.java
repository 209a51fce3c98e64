/*
 * Ceiling-mount feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class CeilingMountConfig extends BaseConfig {

    public CeilingMountConfig() {
    }

    public CeilingMountConfig(String min_ver) {
        super(min_ver);
    }

}
