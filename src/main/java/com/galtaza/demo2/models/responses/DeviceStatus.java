/*
 * Serializable Gson wrapper for one integer device_status; an absent key leaves it 0.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("device_status")
    private int deviceStatus;
}
