/*
 * Gson model that reads the device_share JSON array into ShareDeviceStatus entries; the list stays
 * null when the key is absent.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class VerifyShareUserByQrCodeResponse {

    @SerializedName("device_share")
    private List<ShareDeviceStatus> shareDeviceStatuses;
}
