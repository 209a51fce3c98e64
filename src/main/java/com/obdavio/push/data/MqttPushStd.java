package com.obdavio.push.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "std" object of an MQTT push message: where the event's media is and the P2P session data
 * to reach the camera.
 */
public class MqttPushStd implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("surl")
    private String surl;

    @SerializedName("key")
    private String key;

    @SerializedName("rn")
    private String rn;

    @SerializedName("sip")
    private String sip;

    @SerializedName("sp")
    private String sp;

    public String getSurl() {
        return surl;
    }

    public String getKey() {
        return key;
    }

    public String getRn() {
        return rn;
    }

    public String getSip() {
        return sip;
    }

    public String getSp() {
        return sp;
    }
}
