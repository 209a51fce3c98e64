/*
 * Gson maps an OTA check reply into this Lombok @Data bean, reading fw_id as an int and keeping a
 * nested list of PartitionData entries.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class CheckDeviceOtaResponse {
    @SerializedName("fw_id")
    private int fwId;

    @SerializedName("version")
    private String version;

    /**
     * The JSON key is camel case, unlike the snake_case keys beside it, and Gson leaves the list
     * null when the key is absent.
     */
    @SerializedName("partitionData")
    private List<PartitionData> partitionData;

    @SerializedName("upgrade_time")
    private String upgradeTime;
}
