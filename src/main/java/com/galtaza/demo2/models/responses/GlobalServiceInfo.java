/*
 * Serializable Gson model of one set of server addresses: app API, device API, MQTT, RMS, STUN,
 * NTP and analytics, each a string read from its snake_case key. GetGlobalServiceResponse holds
 * two of these, one for each of its keys.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class GlobalServiceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("app_api_server")
    private String appApiServer;
    @SerializedName("device_api_server")
    private String deviceApiServer;
    @SerializedName("mqtt_server")
    private String mqttServer;
    @SerializedName("rms_server")
    private String rmsServer;
    @SerializedName("stun_server")
    private String stunServer;
    @SerializedName("ntp_server")
    private String ntpServer;
    @SerializedName("analytic_server")
    private String analyticServer;
}
