/*
 * Push payload fields mapped by Gson; the MQTT conversion copies only kickAppId and leaves
 * listDeviceRemoved null.
 */
package com.galtaza.demo2.models;

import com.obdavio.push.data.MqttPushData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PushData implements Serializable {
    private static final long serialVersionUID = 6496007451912601974L;

    @SerializedName("kick_app_id")
    private int kickAppId;

    @SerializedName("list_device_removed")
    private String listDeviceRemoved;

    /**
     * Null input still yields a new PushData with kickAppId 0, so callers always receive an
     * object.
     */
    public static PushData convertFromMqttPushData(MqttPushData data){
        PushData pushData = new PushData();
        if (data != null){
            pushData.setKickAppId(data.getKickAppId());
        }
        return pushData;
    }

}
