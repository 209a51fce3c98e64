/*
 * Gson response with a single integer dc_status, 0 when absent.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetDcStatusResponse {
    @SerializedName("dc_status")
    private int dcStatus;
}
