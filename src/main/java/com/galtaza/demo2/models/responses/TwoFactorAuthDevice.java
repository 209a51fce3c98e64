/*
 * Describes one device registered for two-factor authentication, read from camelCase JSON keys;
 * its creation time stays a raw string.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TwoFactorAuthDevice {

    @SerializedName("ipAddress")
    private String ipAddress;

    @SerializedName("createdTime")
    private String createdTime;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("id")
    private int id;
}
