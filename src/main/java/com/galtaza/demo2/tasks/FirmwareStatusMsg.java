/*
 * Holds string error and status fields mapped by Gson; Lombok generates accessors.
 */
package com.galtaza.demo2.tasks;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class FirmwareStatusMsg {
    @SerializedName("error")
    private String error;
    @SerializedName("status")
    private String status;
}
