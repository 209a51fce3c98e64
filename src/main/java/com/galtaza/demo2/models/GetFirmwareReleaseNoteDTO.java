/*
 * Carries a model name and firmware version, mapped by Gson to snake_case JSON keys.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetFirmwareReleaseNoteDTO {

    @SerializedName("model_name")
    private String modelName;

    @SerializedName("firmware_version")
    private String firmwareVersion;

}
