package com.obdavio.push.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "data" object of an MQTT push message.
 */
public class MqttPushData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Id of the app installation that a user command kicks out. */
    @SerializedName("kick_app_id")
    private int kickAppId;

    @SerializedName("list_device_removed")
    private String listDeviceRemoved;

    public int getKickAppId() {
        return kickAppId;
    }

    public String getListDeviceRemoved() {
        return listDeviceRemoved;
    }
}
