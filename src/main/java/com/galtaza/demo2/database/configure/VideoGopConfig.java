/*
 * Video GOP feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class VideoGopConfig extends BaseConfig {

    public VideoGopConfig() {
    }

    public VideoGopConfig(String min_ver) {
        super(min_ver);
    }

}
