/*
 * A BaseConfig subtype with no fields of its own, so only min_ver is stored.
 */
package com.galtaza.demo2.database;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class VideoResolutionConfig extends BaseConfig {

    public VideoResolutionConfig() {
        super();
    }

    public VideoResolutionConfig(String min_ver) {
        super(min_ver);
    }
}
