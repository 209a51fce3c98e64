/*
 * Gson fills this Lombok @Data bean from a firmware check reply, and every field is kept as a
 * String, fw_id included, unlike the int fwId in the OTA replies.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CheckFirmwareResponse {
    @SerializedName("upgrade_time")
    private String upgradeTime;

    @SerializedName("signature")
    private String signature;

    @SerializedName("checksum")
    private String checksum;

    /**
     * The files value arrives as one string, not as a list.
     */
    @SerializedName("files")
    private String files;

    @SerializedName("version")
    private String version;

    @SerializedName("fw_id")
    private String fwId;
}
