/*
 * Gson body holding device_ids as a single string, set once through the generated constructor.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor
public class UpdateUserCloudPlanDTO {
    @SerializedName("device_ids")
    final String deviceIds;
}
