/*
 * This holds the same JSON shape as the OTA check reply, with an int fw_id, version, a
 * PartitionData list and upgrade_time, bound by Gson into a Lombok @Data bean.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class CheckForceFirmwareResponse {
    @SerializedName("fw_id")
    private int fwId;

    @SerializedName("version")
    private String version;

    @SerializedName("partitionData")
    private List<PartitionData> partitiondata;

    @SerializedName("upgrade_time")
    private String upgradeTime;
}
