/*
 * Microphone config that adds a volume_control string to the inherited minimum version;
 * DeviceConfigure.doesSupportMicVolumeControl is true only when the feature check on min_ver and a
 * version check on volume_control both pass.
 */
package com.galtaza.demo2.database.configure;

import com.google.gson.annotations.SerializedName;

public class MicConfig extends BaseConfig {
    @SerializedName("volume_control")
    private String volume_control;

    public MicConfig() {
    }

    public String getVolume_control() {
        return volume_control;
    }

    @Override
    public String toString() {
        return "MicConfig{" +
                "volume_control='" + volume_control + '\'' +
                ", min_ver='" + min_ver + '\'' +
                '}';
    }

    public MicConfig(String min_ver, String volume_control) {
        super(min_ver);
        this.volume_control = volume_control;
    }

}
