/*
 * Gson request body carrying one plan id under the key plan_id.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateDeviceConnectionPlanDTO {
    @SerializedName("plan_id")
    final String planId;
}
