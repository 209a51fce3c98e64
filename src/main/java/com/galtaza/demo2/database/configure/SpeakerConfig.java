/*
 * Speaker config that adds a volume_control string to the inherited minimum version;
 * DeviceConfigure.doesSupportSpeakerVolumeControl needs both that value and min_ver to pass their
 * checks.
 */
package com.galtaza.demo2.database.configure;

import com.google.gson.annotations.SerializedName;

public class SpeakerConfig extends BaseConfig {
    @SerializedName("volume_control")
    private String volume_control;

    public SpeakerConfig() {
    }

    public String getVolume_control() {
        return volume_control;
    }

    @Override
    public String toString() {
        return "SpeakerConfig{" +
                "volume_control='" + volume_control + '\'' +
                ", min_ver='" + min_ver + '\'' +
                '}';
    }

    public SpeakerConfig(String min_ver, String volume_control) {
        super(min_ver);
        this.volume_control = volume_control;
    }

}
