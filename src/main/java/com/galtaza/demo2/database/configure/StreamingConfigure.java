/*
 * Streaming config that holds a duration and a rotation flag besides the inherited minimum
 * version; only min_ver feeds doesSupportStreaming, and callers read the rest through
 * DeviceConfigure.getStreamingConfigure.
 */
package com.galtaza.demo2.database.configure;

import com.google.gson.annotations.SerializedName;

public class StreamingConfigure extends BaseConfig {
    /**
     * Gson leaves this at 0 when the key is absent; CiaoConfigure sets 120 and the other device
     * classes shown set 0.
     */
    @SerializedName("duration")
    private long duration;
    @SerializedName("rotation")
    private boolean rotation;

    public StreamingConfigure() {
    }

    public long getDuration() {
        return duration;
    }

    public boolean isRotation() {
        return rotation;
    }

    @Override
    public String toString() {
        return "StreamingConfigure{" +
                "duration=" + duration +
                ", rotation=" + rotation +
                ", min_ver='" + min_ver + '\'' +
                '}';
    }

    public StreamingConfigure(String min_ver, long duration, boolean rotation) {
        super(min_ver);
        this.duration = duration;
        this.rotation = rotation;
    }

}
