/*
 * Gson response listing ShareDeviceStatus entries from the key devices, read into deviceStatuses.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class UpdateDeviceNotificationResponse {
    @SerializedName("devices")
    private List<ShareDeviceStatus> deviceStatuses;
}
