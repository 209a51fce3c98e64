/*
 * Gson-mapped holder whose deviceIds field maps to the JSON key device_ids.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateUserSubPlanDTO {
    @SerializedName("device_ids") final String deviceIds;
}
