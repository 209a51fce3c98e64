/*
 * Maps the JSON device_share array of a share-user reply onto a list of ShareDeviceStatus entries.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class AddShareUserResponse {
    @SerializedName("device_share")
    private List<ShareDeviceStatus> shareDeviceStatuses;
}
