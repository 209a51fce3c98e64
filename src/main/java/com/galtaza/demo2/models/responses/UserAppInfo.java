/*
 * Gson model with a long app_id and the MqttInfo under mqtt.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UserAppInfo {
    @SerializedName("app_id")
    private long appId;
    @SerializedName("mqtt")
    private MqttInfo mqtt;
}
