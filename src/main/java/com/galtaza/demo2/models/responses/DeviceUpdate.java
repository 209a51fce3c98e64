/*
 * Gson model of a device's name, time zone and MAC, keyed name, time_zone and mac.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class DeviceUpdate {
    @SerializedName("name")
    private String name;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("mac")
    private String mac;
}
