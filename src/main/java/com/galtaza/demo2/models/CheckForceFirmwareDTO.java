/*
 * Carries a model name and firmware version, which Gson serializes as "model_name" and
 * "firmware_version".
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CheckForceFirmwareDTO {

  @SerializedName("model_name")
  private String modelName;

  @SerializedName("firmware_version")
  private String firmwareVersion;
}
