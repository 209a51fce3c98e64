/*
 * Video resolution feature config that holds only the inherited minimum-version string.
 */
package com.galtaza.demo2.database.configure;

public class VideoResolutionConfig extends BaseConfig {

    public VideoResolutionConfig() {
    }

    public VideoResolutionConfig(String min_ver) {
        super(min_ver);
    }

}
