/*
 * Gson request body carrying a device list, an email and a sharing flag; Lombok @Data supplies the
 * accessors.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class AddShareUserDTO {
    @SerializedName("devices")
    private List<ShareUserDevice> devices;
    @SerializedName("email")
    private String email;

    @SerializedName("isTuyaDeviceShared")
    private String isTySharing;
}
