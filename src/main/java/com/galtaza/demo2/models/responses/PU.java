/*
 * Serializable Gson model held by Device.puInfo: MAC, SSID, password and model name, each a string
 * under its own key.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class PU implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("mac")
    private String mac;
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("password")
    private String password;
    @SerializedName("model_name")
    private String modelName;
}
