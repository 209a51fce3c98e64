/*
 * Server maintenance notice read by Gson, whose JSON keys match the field names exactly.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * Maintenance
 *
 * Information about server maintenance
 *
 */
@Data
public class Maintenance implements Serializable {
    /**
     * Must stay fixed for stored serialized instances to keep deserializing.
     */
    private static final long serialVersionUID = -4490482986565628447L;

    /**
     * A primitive, so a missing id key leaves it at 0 rather than null.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("contentMsg")
    private String contentMsg;

    @SerializedName("maintenanceOn")
    private String maintenanceOn;

    @SerializedName("etaMaintenanceComplete")
    private String etaMaintenanceComplete;

    @SerializedName("notifyFrom")
    private String notifyFrom;
}
