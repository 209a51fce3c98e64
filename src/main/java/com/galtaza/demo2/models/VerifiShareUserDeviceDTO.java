/*
 * Gson wrapper reading the "sharing_user" array into a list of per-user verification entries.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class VerifiShareUserDeviceDTO {
    @SerializedName("sharing_user")
    private List<VerifyShareUserDevice> verifyShareUserDevices;
}
