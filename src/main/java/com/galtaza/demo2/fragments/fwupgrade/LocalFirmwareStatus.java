/*
 * A status code and an error code mapped by Gson; the upgrading fragment reads the error code to
 * build failure info.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LocalFirmwareStatus {
    @SerializedName("status")
    private int status;

    @SerializedName("error")
    private int error;

}
