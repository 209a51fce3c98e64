/*
 * MQTT connection settings mapped by Gson from snake_case JSON keys to camelCase fields.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * mqtt info
 */
@Data
public class MqttInfo {
    @SerializedName("client_id") private String clientId;
    @SerializedName("access_key") private String accessKey;
    @SerializedName("secret_key") private String secretKey;
    /**
     * Role and topic type are primitives, so absent keys read as 0.
     */
    @SerializedName("role") private int role;
    @SerializedName("subscribe_topic") private String subscribeTopic;
    @SerializedName("subscribe_topic_type") private int subscribeTopicType;
}
