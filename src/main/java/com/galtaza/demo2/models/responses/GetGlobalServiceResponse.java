/*
 * Gson response with a dc id and status, a status page string, and two GlobalServiceInfo sets of
 * servers read from the keys master and slave.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetGlobalServiceResponse {
    @SerializedName("dc_id")
    private int dcId;
    @SerializedName("dc_status")
    private int dcStatus;
    @SerializedName("status_page")
    private String statusPage;
    @SerializedName("master")
    private GlobalServiceInfo masterServiceInfo;
    @SerializedName("slave")
    private GlobalServiceInfo slaveServiceInfo;
}
